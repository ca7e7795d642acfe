/*
 * Currency-pair symbol model that is persisted through the repository in the ServiceContainer and
 * is equal to another symbol only when their code matches. The static finders load every symbol
 * from the repository, filter the list in place (selectable, recommended, or category), and then
 * sort it with the given comparator. findByCode instead goes through a shared LRU cache. setCode
 * splits the code into trade and settlement currency codes. isContainBaseCurrency,
 * getConvertToBaseCurrencySymbol and getSymbolsForSubscription use those two codes to decide
 * whether a second, JPY-settled symbol is needed. save, destroy and fetch write, delete or reload
 * this instance through the same repository.
 */
package jp.co.alravel.macaron.ark.models;

import android.util.LruCache;

import app.cache.SymbolCache;
import app.core.ServiceContainer;
import app.storage.SymbolDao;
import app.util.CollectionUtils;
import app.util.ModelUtils;
import app.util.Predicate;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.MarketType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.enums.TradeType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 銘柄.
 * <p>
 * 基本的にはデータベースから初期化されるので変わることはないものと考える
 * </p>
 */
@Data
@EqualsAndHashCode(of = "code")
public class Symbol extends BaseModel implements Comparable<Symbol> {

	private static final long serialVersionUID = 8953931395280728167L;

	/** 既定のソート順でソートする場合のComparator */
	public static final Comparator<Symbol> COMPARATOR_DEFAULT_SORTORDER = new Comparator<Symbol>() {
		@Override
		public int compare(Symbol o1, Symbol o2) {
			// Ascending by default sort order: for orders 3 and 5 this gives -2, so the symbol
			// with 3 comes first.
			return (o1.defSortOrder - o2.defSortOrder);
		}
	};

	/**
	 * Ascending by stSortOrder, the order used for recommended (ST) symbols.
	 */
	public static final Comparator<Symbol> COMPARATOR_ST_SORTORDER = new Comparator<Symbol>() {
		@Override
		public int compare(Symbol o1, Symbol o2) {
			return (o1.stSortOrder - o2.stSortOrder);
		}
	};

	/** 銘柄コード */
	public String code;

	/** 銘柄名 */
	private String name;

	/** 選択可能フラグ */
	private boolean isSelectable;

	/** 既定のソート順 */
	private int defSortOrder;

	/** 通貨ペアコード */
	private String currencyPairCode;

	/** 売買通貨コード */
	public String tradeCurrencyCode;

	/** 決済通貨コード */
	public String settlementCurrencyCode;

	/** 市場種別 */
	private MarketType marketType;

	/** 取引種別 */
	private TradeType tradeType;

	/** レート刻み値 */
	public BigDecimal rateUnit;

	/** レート最小値 */
	public BigDecimal rateMin;

	/** レート最大値 */
	public BigDecimal rateMax;

	/** 推奨真/偽 */
	public Boolean usableST;

	/** 推奨順序 */
	public int stSortOrder;

	/** 注文可能最小数量 */
	private BigDecimal orderMinQuantity;

	/** 注文可能最大数量 */
	private BigDecimal orderMaxQuantity;

	/** ビットマッチ注文可能最小数量 */
	private BigDecimal orderBitmatchMinQuantity;

	/** ビットマッチ注文可能最大数量 */
	private BigDecimal orderBitmatchMaxQuantity;

	/** 推奨の説明 */
	public String stDescription;

	/** 通常注文の注文数量の設定値 */
	public NumberAttribute quantity;

	/** ビットマッチ注文を使う場合の注文数量の設定値 */
	private NumberAttribute bitMatchQuantity;

	/** 注文時の許容スリッページ数の設定値 */
	private NumberAttribute slippage;

	/** 利益確定に関する設定値 */
	private NumberAttribute profit;

	/** ロスカットに関する設定値 */
	private NumberAttribute stopLoss;

	/** ビットマッチ有効フラグ */
	private boolean isEnableBitMatch;

	/** ビットマッチのため設定可能期限 */
	private int expireBitMatch;

	/**
	 * @return リポジトリ
	 */
	private static SymbolDao getSymbolRepository() {
		// Same repository serves the finders, findByCode on a cache miss, save, destroy and fetch.
		return ServiceContainer.getInstance().getOrderDao();
	}

	/**
	 * 選択可能であるすべての銘柄情報を取得するメソッドです.
	 *
	 * @return 選択可能であるすべての銘柄を保持するリスト。
	 */
	public static List<Symbol> findAll() {
		return findAll(COMPARATOR_DEFAULT_SORTORDER);
	}

	/**
	 * 指定されたソート順でソートされた、選択可能であるすべての銘柄情報を取得するメソッドです.
	 *
	 * @param comparator
	 *            ソート比較用オブジェクト
	 * @return 条件に合致する銘柄情報保持リスト.
	 */
	public static List<Symbol> findAll(Comparator<Symbol> comparator) {
		// This list is filtered and sorted in place below, so the caller receives the repository's
		// list object itself, not a separate copy.
		List<Symbol> ret = getSymbolRepository().getAll();
		// 選択可能な銘柄のみ対象
		CollectionUtils.filterInPlace(ret, new Predicate<Symbol>() {
			public boolean apply(Symbol object) {
				return object.isSelectable();
			}
		});

		// The sort runs after filtering, so only selectable symbols are ordered.
		Collections.sort(ret, comparator);
		return ret;
	}

	/**
	 * ST推奨が可能な銘柄をすべて取得するメソッドです.
	 *
	 * @return ST推奨が可能な銘柄リスト
	 */
	public static List<Symbol> findAllForST() {
		return findAllForST(COMPARATOR_ST_SORTORDER);
	}

	/**
	 * 指定されたソート順でソートされたST推奨が可能な銘柄情報を取得するメソッドです.
	 *
	 * @param comparator
	 *            ソート比較用オブジェクト
	 * @return 条件に合致する銘柄情報保持リスト.
	 */
	public static List<Symbol> findAllForST(Comparator<Symbol> comparator) {
		List<Symbol> ret = getSymbolRepository().getAll();
		// 選択可能な銘柄かつST推奨可能な銘柄のみ対象
		CollectionUtils.filterInPlace(ret, new Predicate<Symbol>() {
			public boolean apply(Symbol object) {
				// The && short-circuits, so usableST is only unboxed for selectable symbols; a
				// selectable symbol with a null usableST would throw a NullPointerException here.
				return (object.isSelectable && object.usableST);
			}
		});

		Collections.sort(ret, comparator);
		return ret;
	}

	/**
	 * 指定のカテゴリに該当する全銘柄を取得します.
	 *
	 * @param categoryType
	 *            カテゴリ種別
	 * @return 取得結果のリスト
	 * @see #findByCategoryType(SymbolCategoryType, Comparator)
	 */
	public static List<Symbol> findByCategoryType(SymbolCategoryType categoryType) {
		return findByCategoryType(categoryType, COMPARATOR_DEFAULT_SORTORDER);
	}

	/**
	 * (同期実行)指定のカテゴリに該当する全銘柄を取得します.
	 *
	 * @param categoryType
	 *            カテゴリ種別
	 * @param comparator
	 *            ソート比較用オブジェクト
	 * @return 取得結果のリスト
	 */
	public static List<Symbol> findByCategoryType(final SymbolCategoryType categoryType, Comparator<Symbol> comparator) {
		List<Symbol> ret = getSymbolRepository().getAll();
		// (1)選択可能な銘柄のみ対象
		// (2)カテゴリ種別が該当するもの
		CollectionUtils.filterInPlace( //
				ret, //
				new Predicate<Symbol>() {
					@Override
					public boolean apply(Symbol e) {
						// getCategoryType is recomputed from marketType and tradeType for each
						// element, and the enum constants are compared by identity.
						return e.isSelectable() && e.getCategoryType() == categoryType;
					}
				});
		// ソート
		Collections.sort(ret, comparator);

		return ret;
	}

	/**
	 * 指定された銘柄コードを有した銘柄情報を取得するメソッドです.
	 *
	 * @param symbolCode
	 *            銘柄コード
	 * @return 銘柄情報
	 */
	public static Symbol findByCode(String symbolCode) {

		// Cacheから対象データの取得を試みる
		LruCache<String, Symbol> cache = SymbolCache.getInstance();

		// キャッシュアクセスを直列化(キャッシュ登録タイミング競合防止)
		synchronized (cache) {
			// Lookup and insert happen in one synchronized block on the shared cache, so two
			// threads that miss on the same code cannot both insert different instances.
			Symbol ret = cache.get(symbolCode);
			if (null == ret) {

				// 銘柄を検索し、キャッシュに登録する
				ret = getSymbolRepository().findFirst(new String[]{symbolCode});
				// Only found symbols are cached; an unknown code returns null and queries the
				// repository again on every later call.
				if (null != ret) {
					cache.put(symbolCode, ret);
				}
			}
			return ret;
		}
	}

	/**
	 * @return システムのデフォルト(1st)注文銘柄
	 */
	public static Symbol getDefaultOrderSymbol() {
		// Delegates to Property; nothing is cached here.
		return Property.getDefaultOrderSymbol();
	}

	/**
	 * @return システムのデフォルト(ホーム画面)銘柄
	 */
	public static Symbol getDefaultSymbol() {
		return Property.getDefaultSymbol();
	}

	/**
	 * 個別銘柄コードを組み立てます.
	 *
	 * @param categoryType
	 *            カテゴリ種別
	 * @param baseCode
	 *            基軸通貨コード
	 * @param settlementCode
	 *            決済通貨コード
	 * @return 銘柄コード
	 */
	public static String makeCode(SymbolCategoryType categoryType, String baseCode, String settlementCode) {
		// Inverse of setCode: for a category whose text is "A", makeCode(A, "USD", "JPY") gives
		// "A_USD/JPY".
		return categoryType.toString() + "_" + baseCode + "/" + settlementCode;
	}

	@Override
	public int compareTo(Symbol o) {
		// Same ordering as COMPARATOR_DEFAULT_SORTORDER, so natural sorting also uses
		// defSortOrder.
		return this.defSortOrder - o.defSortOrder;
	}

	@Override
	public void destroy() {
		// Deletes this instance through the repository; the entry in the findByCode cache is not
		// touched here.
		getSymbolRepository().delete2(this);
	}

	@Override
	public void fetch() {
		// Reloads the stored row with this symbol's code, and its properties are then copied onto
		// this instance.
		Symbol newOne = getSymbolRepository().findFirst(new String[]{this.code});
		ModelUtils.copyProperties(this, newOne);
	}

	/**
	 * 銘柄カテゴリタイプを取得します.
	 *
	 * @return カテゴリタイプ
	 */
	public SymbolCategoryType getCategoryType() {
		// Not stored: derived on each call from the current market and trade types.
		return SymbolCategoryType.valueOf(this.marketType, this.tradeType);
	}

	public String getCode() {
		return code;
	}

	public Symbol getConvertToBaseCurrencySymbol() {

		Symbol ret = null;

		// Only pairs without JPY on either side need a conversion symbol; otherwise the method
		// returns null.
		if (!this.isContainBaseCurrency()) {
			// Keeps the category and pairs the settlement currency with JPY: for "A_EUR/USD" this
			// builds "A_USD/JPY". It then resolves that code through the cache, which yields null
			// if no such symbol exists.
			String code = Symbol.makeCode(this.getCategoryType(), this.settlementCurrencyCode, "JPY");
			ret = Symbol.findByCode(code);
		}

		return ret;
	}

	public CurrencyPair getCurrencyPair() {
		return CurrencyPair.findByCode(this.currencyPairCode);
	}

	public String getCurrencyPairCode() {
		return currencyPairCode;
	}

	public int getDefSortOrder() {
		return defSortOrder;
	}

	public int getExpireBitMatch() {
		return expireBitMatch;
	}

	/**
	 * @return 市場種別
	 */
	public MarketType getMarketType() {
		return marketType;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getOrderBitmatchMaxQuantity() {
		return orderBitmatchMaxQuantity;
	}

	public BigDecimal getOrderBitmatchMinQuantity() {
		return orderBitmatchMinQuantity;
	}

	public BigDecimal getOrderMaxQuantity() {
		return orderMaxQuantity;
	}

	public BigDecimal getOrderMinQuantity() {
		return orderMinQuantity;
	}

	public NumberAttribute getProfit() {
		return profit;
	}

	public NumberAttribute getQuantity() {
		return quantity;
	}

	public NumberAttribute getQuantityAttribute(boolean isBitMatch) {
		return getQuantityAttribute(isBitMatch, false);
	}

	/**
	 * 注文種別に応じた注文数量の設定値を取得する.
	 *
	 * @param isBitMatch
	 *            ビットマッチ注文か否か
	 * @param ignoreEnableFlag
	 *            true：ビットマッチ無効は無視する、false：ビットマッチ無効か否かを判定すること
	 * @return 注文種別に応じた注文数量の設定値
	 */
	public NumberAttribute getQuantityAttribute(boolean isBitMatch, boolean ignoreEnableFlag) {
		if (ignoreEnableFlag) {
			// Here only the order type decides; the isEnableBitMatch flag is ignored.
			return isBitMatch ? this.bitMatchQuantity : this.quantity;
		} else {
			// ビットマッチの場合はBitMatch設定を返す、ただしisEnalbeBitMatchは注文種別問わずの制約
			return isBitMatch && this.isEnableBitMatch ? this.bitMatchQuantity : this.quantity;
		}
	}

	public int getRateDecimalDigits() {
		// Number of decimal places in the rate step: a rateUnit of 0.001 has scale 3, and 0.5 has
		// scale 1. rateUnit must be set before this is called.
		return this.rateUnit.scale();
	}

	public BigDecimal getRateMax() {
		return rateMax;
	}

	public BigDecimal getRateMin() {
		return rateMin;
	}

	public BigDecimal getRateUnit() {
		return rateUnit;
	}

	public Currency getSettlementCurrency() {
		return Currency.findByCode(this.settlementCurrencyCode);
	}

	public String getSettlementCurrencyCode() {
		return settlementCurrencyCode;
	}

	public NumberAttribute getSlippage() {
		return slippage;
	}

	public String getStDescription() {
		return stDescription;
	}

	public int getStSortOrder() {
		return stSortOrder;
	}

	public NumberAttribute getStopLoss() {
		return stopLoss;
	}

	/**
	 * 銘柄名(通貨記号とともに)を取得.
	 *
	 * @return 銘柄名
	 */
	public String getSymbolNameWithTicker() {
		// getCurrencyPair looks up currencyPairCode each time; the name comes from the resulting
		// pair.
		return getCurrencyPair().getCurrencyPairNameWithTicker();
	}

	/**
	 * 為替サーバ購読用銘柄情報を取得します.
	 *
	 * @return 為替サーバ購読用銘柄リスト
	 */
	public List<Symbol> getSymbolsForSubscription() {

		List<Symbol> ret;

		if (!this.isContainBaseCurrency()) {
			// この銘柄が円貨を通貨ペアに含まない場合は円貨換算用の銘柄の計算も必要
			Symbol convertToBaseCurrencySymbol = this.getConvertToBaseCurrencySymbol();
			// Arrays.asList gives a fixed-size list that cannot grow or shrink. The second element
			// is null when no JPY conversion symbol is found.
			ret = Arrays.asList(this, convertToBaseCurrencySymbol);
		} else {
			// Pairs that already contain JPY subscribe to themselves only.
			ret = Arrays.asList(this);
		}

		return ret;
	}

	/**
	 * @return 取引通貨
	 */
	public Currency getTradeCurrency() {
		return Currency.findByCode(this.tradeCurrencyCode);
	}

	/**
	 * @return 取引通貨コード
	 */
	public String getTradeCurrencyCode() {
		return tradeCurrencyCode;
	}

	/**
	 * @return 取引種別
	 */
	public TradeType getTradeType() {
		return tradeType;
	}

	public Boolean getUsableST() {
		return usableST;
	}

	@Override
	public void save() {
		getSymbolRepository().save(this);
	}

	public void setBitMatchQuantity(NumberAttribute bitMatchQuantity) {
		this.bitMatchQuantity = bitMatchQuantity;
	}

	public void setCode(String code) {
		this.code = code;
		// Trade code is the text between the first '_' and the first '/': "A_USD/JPY" gives "USD".
		// Without any '_' it starts at index 0, so "USD/JPY" also gives "USD". A code without '/'
		// makes substring throw.
		this.tradeCurrencyCode = code.substring(code.indexOf('_') + 1, code.indexOf('/'));
		// The settlement code is everything after the first '/'. Because setCode overwrites both
		// currency codes, values set earlier through their own setters are lost if setCode is
		// called afterwards.
		this.settlementCurrencyCode = code.substring(code.indexOf('/') + 1);
	}

	public void setCurrencyPairCode(String currencyPairCode) {
		this.currencyPairCode = currencyPairCode;
	}

	public void setDefSortOrder(int defSortOrder) {
		this.defSortOrder = defSortOrder;
	}

	public void setEnableBitMatch(boolean isEnableBitMatch) {
		this.isEnableBitMatch = isEnableBitMatch;
	}

	public void setExpireBitMatch(int expireBitMatch) {
		this.expireBitMatch = expireBitMatch;
	}

	public void setMarketType(MarketType marketType) {
		this.marketType = marketType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderBitmatchMaxQuantity(BigDecimal orderBitmatchMaxQuantity) {
		this.orderBitmatchMaxQuantity = orderBitmatchMaxQuantity;
	}

	public void setOrderBitmatchMinQuantity(BigDecimal orderBitmatchMinQuantity) {
		this.orderBitmatchMinQuantity = orderBitmatchMinQuantity;
	}

	public void setOrderMaxQuantity(BigDecimal orderMaxQuantity) {
		this.orderMaxQuantity = orderMaxQuantity;
	}

	public void setOrderMinQuantity(BigDecimal orderMinQuantity) {
		this.orderMinQuantity = orderMinQuantity;
	}

	public void setProfit(NumberAttribute profit) {
		this.profit = profit;
	}

	public void setQuantity(NumberAttribute quantity) {
		this.quantity = quantity;
	}

	public void setRateMax(BigDecimal rateMax) {
		this.rateMax = rateMax;
	}

	public void setRateMin(BigDecimal rateMin) {
		this.rateMin = rateMin;
	}

	public void setRateUnit(BigDecimal rateUnit) {
		this.rateUnit = rateUnit;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	public void setSettlementCurrencyCode(String settlementCurrencyCode) {
		this.settlementCurrencyCode = settlementCurrencyCode;
	}

	public void setSlippage(NumberAttribute slippage) {
		this.slippage = slippage;
	}

	public void setStDescription(String stDescription) {
		this.stDescription = stDescription;
	}

	public void setStSortOrder(int stSortOrder) {
		this.stSortOrder = stSortOrder;
	}

	public void setStopLoss(NumberAttribute stopLoss) {
		this.stopLoss = stopLoss;
	}

	public void setTradeCurrencyCode(String tradeCurrencyCode) {
		this.tradeCurrencyCode = tradeCurrencyCode;
	}

	public void setTradeType(TradeType tradeType) {
		this.tradeType = tradeType;
	}

	public void setUsableST(Boolean usableST) {
		this.usableST = usableST;
	}

	/**
	 * 当銘柄が円貨を含んでいるかを判定。
	 *
	 * @return 円貨を含むか否か
	 */
	public boolean isContainBaseCurrency() {
		// Both currency codes must be non-null. The test is an exact, case-sensitive match on
		// "JPY" on either side of the pair.
		return this.tradeCurrencyCode.equals("JPY") || this.settlementCurrencyCode.equals("JPY");
	}

	public boolean isEnableBitMatch() {
		return isEnableBitMatch;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

}
