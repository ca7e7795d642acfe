/*
 * Model for entries of a symbol list, each holding a Symbol and a sort order and persisted through
 * the ticker DAO from the ServiceContainer. Two entries are equal when their symbols are equal,
 * which for Symbol means equal codes. findAll loads every entry and sorts it by sortOrder.
 * findByIsVisible maps those sorted entries to their symbols in the same order. allDelete clears
 * the whole store.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.storage.SymbolListDao;
import app.util.ModelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 銘柄リスト.
 */
@Data
@EqualsAndHashCode(of = "symbol")
public class SymbolList extends BaseModel implements Comparable<SymbolList> {

	private static final long serialVersionUID = 8953931395280728167L;

	/** 既定のソート順でソートする場合のComparator */
	public static final Comparator<SymbolList> COMPARATOR_SORTORDER = new Comparator<SymbolList>() {
		@Override
		public int compare(SymbolList o1, SymbolList o2) {
			// Ascending by sortOrder: orders 2 and 7 give -5, so the entry with 2 comes first.
			return o1.sortOrder - o2.sortOrder;
		}
	};

	/** 銘柄 */
	private Symbol symbol;

	/** 既定のソート順 */
	private int sortOrder;

	/**
	 * @return リポジトリ
	 */
	private static SymbolListDao getSymbolListRepository() {
		return ServiceContainer.getInstance().getTickerDao();
	}

	/**
	 * すべて削除するメソッドです.
	 */
	public static void allDelete() {
		// Removes every stored entry at once, not only visible ones.
		getSymbolListRepository().clear();
	}

	/**
	 * すべて銘柄リスト情報を取得するメソッドです.
	 *
	 * @return すべての銘柄リスト情報を保持するリスト。
	 */
	public static List<SymbolList> findAll() {
		return findAll(COMPARATOR_SORTORDER);
	}

	/**
	 * 指定されたソート順でソートされた、すべての銘柄リスト情報を取得するメソッドです.
	 *
	 * @param comparator
	 *            ソート比較用オブジェクト
	 * @return 銘柄リスト情報保持リスト.
	 */
	private static List<SymbolList> findAll(final Comparator<SymbolList> comparator) {
		List<SymbolList> ret = getSymbolListRepository().getAll();
		// Sorts the repository's list object in place and returns it.
		Collections.sort(ret, comparator);
		return ret;
	}

	/**
	 * 銘柄リストに登録されたすべての銘柄を既定のソート順で取得するメソッドです.
	 *
	 * @return 銘柄情報保持リスト.
	 */
	public static List<Symbol> findByIsVisible() {
		List<SymbolList> symbols = SymbolList.findAll();
		List<Symbol> al = new ArrayList<>();
		// Keeps the sorted order and adds one symbol per entry, including a null symbol if an
		// entry holds none.
		for (SymbolList sl : symbols) {
			al.add(sl.getSymbol());
		}
		return al;
	}

	@Override
	public int compareTo(SymbolList o) {
		return this.sortOrder - o.sortOrder;
	}

	@Override
	public void destroy() {
		getSymbolListRepository().delete2(this);
	}

	@Override
	public void fetch() {
		// Looks up by the symbol's code, so symbol must be non-null. A null code becomes the text
		// "null" through String.valueOf.
		SymbolList newOne = getSymbolListRepository().findFirst(new String[]{String.valueOf(symbol.getCode())});
		ModelUtils.copyProperties(this, newOne);
	}

	@Override
	public void save() {
		// Stores this entry as is; the referenced Symbol is not saved by this call.
		getSymbolListRepository().save(this);
	}

	/**
	 * @return 銘柄
	 */
	public Symbol getSymbol() {
		return symbol;
	}

	/**
	 * @return 既定のソート順
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @param symbol 銘柄
	 */
	public void setSymbol(Symbol symbol) {
		this.symbol = symbol;
	}

	/**
	 * @param sortOrder 既定のソート順
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
