/*
 * Holds a legend name plus colour and label lists, which callers fill in matching order.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

public class Legend {
    private String name;
    /**
     * The getters return these lists themselves, so changes made by a caller show up in this
     * legend.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    public void addColor(int color) {
        this.colors.add(color);
    }

    public void addLabel(String label) {
        this.labels.add(label);
    }

    public String getName() {
        return this.name;
    }

    public List<Integer> getColors() {
        return this.colors;
    }

    public List<String> getLabels() {
        return this.labels;
    }

    public void setName(String name) {
        this.name = name;
    }

}
