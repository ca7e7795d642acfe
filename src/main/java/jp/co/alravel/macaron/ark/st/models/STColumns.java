/*
 * Column records for the screens, read through the DAO in the service container and narrowed by
 * screen id, and optionally by symbol code, before being sorted. Every finder loads all records
 * from the DAO and filters them in memory, and findOne takes the first entry of the screen's
 * sorted list. Both the default comparator and compareTo order by ascending sortKey, so natural
 * and default order agree. The instance methods save, destroy and fetch delegate persistence of
 * this model to the same DAO.
 */
package jp.co.alravel.macaron.ark.st.models;

import st.dao.STColumnsDao;

import app.core.ServiceContainer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import jp.co.alravel.macaron.ark.models.BaseModel;

import app.util.CollectionUtils;
import app.util.ModelUtils;
import app.util.Predicate;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * コラム情報を表すモデルクラスです。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class STColumns extends BaseModel implements Comparable<STColumns> {

    /** UID */
    private static final long serialVersionUID = -7427340543837220898L;

    /**
     * sortKeyによるソートのためのComparator。
     */
    public static final Comparator<STColumns> COMPARATOR_DEFAULT_COLUMN_SORTORDER = new Comparator<STColumns>() {

        @Override
        public int compare(STColumns o1, STColumns o2) {
            // Ascending by sortKey: keys 3, 1, 2 sort as 1, 2, 3.
            return o1.sortKey - o2.sortKey;
        }
    };

    /** 画面ID */
    private String screenId;

    /** 通貨ペア */
    private String symbolCode;

    /** アイコン情報 */
    public String iconKey;

    /** URLキー */
    public String urlKey;

    /** ソートKey */
    public int sortKey;

    /** タイトル */
    public String title;


    /**
     * Every finder and persistence method resolves the DAO through this call on each use instead
     * of holding it in a field.
     */
    private static STColumnsDao getRepository() {
        return ServiceContainer.getInstance().getChartDao();
    }

    public static List<STColumns> findAll(String screenId) {
        return findAll(screenId, COMPARATOR_DEFAULT_COLUMN_SORTORDER);
    }

    public static List<STColumns> findAll(String screenId, Comparator<STColumns> comparator) {
        List<STColumns> models = getRepository().findAll();
        CollectionUtils.filterInPlace(models, new Predicate<STColumns>() {

            @Override
            public boolean apply(STColumns model) {
                // Only models whose screenId equals the argument stay in the list that is then
                // sorted and returned.
                return model.getScreenId().equals(screenId);
            }
        });
        Collections.sort(models, comparator);
        return models;
    }

    public static STColumns findById(String id) {
        return getRepository().findById(id);
    }

    public static List<STColumns> findBySymbolCode(String screenId, String symbolCode) {
        return findBySymbolCode(screenId, symbolCode, COMPARATOR_DEFAULT_COLUMN_SORTORDER);
    }

    public static List<STColumns> findBySymbolCode(String screenId, String symbolCode,
            Comparator<STColumns> comparator) {
        List<STColumns> models = getRepository().findAll();
        CollectionUtils.filterInPlace(models, new Predicate<STColumns>() {

            @Override
            public boolean apply(STColumns model) {
                // Both screenId and symbolCode must match, so a column for the right screen but
                // another symbol is dropped.
                return (model.getScreenId().equals(screenId) && model.getSymbolCode().equals(symbolCode));
            }
        });
        Collections.sort(models, comparator);
        return models;
    }

    public static Optional<STColumns> findOne(String screenId) {
        List<STColumns> models = findAll(screenId, COMPARATOR_DEFAULT_COLUMN_SORTORDER);
        // An empty Optional when no column belongs to the screen; otherwise the column with the
        // lowest sortKey.
        return Optional.ofNullable(models.isEmpty() ? null : models.get(0));
    }

    @Override
    public int compareTo(STColumns o) {
        return this.sortKey - o.sortKey;
    }

    @Override
    public void destroy() {
        getRepository().delete(this);
    }

    @Override
    public void fetch() {
        STColumns other = getRepository().findById(this.getId());
        // Reloads the stored record with this model's id and passes it, together with this model,
        // to ModelUtils.copyProperties.
        ModelUtils.copyProperties(this, other);
    }

    @Override
    public void save() {
        getRepository().save(this);
    }

}
