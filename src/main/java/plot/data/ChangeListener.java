package plot.data;

/**
 * Told when the dataset held by a provider has changed.
 */
public interface ChangeListener {

    void onDatasetChanged(DatasetProvider provider);
}
