/*
 * Carries market statistics for one symbol: identity strings, market cap and its rank, volume,
 * supply figures, all-time high and last update time. The static find asks the service container's
 * quote feed for this data. find goes through statisticsRepository on every call, so it uses
 * whatever getQuoteFeed returns at that moment rather than a held reference. The instance side is
 * a plain bean whose equals, hashCode and toString cover all eleven fields.
 */
package jp.co.alravel.macaron.ark.st.models;

import app.core.ServiceContainer;
import st.dao.STMarketStatisticsDao;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Symbol;

public class STMarketStatisticsModel extends BaseModel {
    private static final long serialVersionUID = -3201813108184283930L;
    
    /**
     * Looks the DAO up from the ServiceContainer singleton on each call. The object getQuoteFeed
     * returns is used as an STMarketStatisticsDao.
     */
    private static STMarketStatisticsDao statisticsRepository() {
        return ServiceContainer.getInstance().getQuoteFeed();
    }
    
    /**
     * Delegates entirely to fetchStatistics. There is no check on symbol or on the result here, so
     * whatever the DAO returns for a symbol without data reaches the caller unchanged.
     */
    public static STMarketStatisticsModel find(Symbol symbol) {
        return statisticsRepository().fetchStatistics(symbol);
    }
    
    /**
     * Compared alongside symbolCode and symbolName in equals, so two records for the same symbol
     * that differ only in name are unequal.
     */
    private String symbolId;
    
    private String symbolCode;

    private String symbolName;
    
    private BigDecimal marketCap;
    
    /**
     * The rank is held as a BigDecimal, and equals compares scale too, so a rank of 1 and a rank
     * of 1.0 count as different.
     */
    private BigDecimal marketCapRank;
    
    private BigDecimal totalVolume;
    
    private BigDecimal circulatingSupply;
    
    private BigDecimal totalSupply;
    
    private BigDecimal maxSupply;
    
    private BigDecimal allTimeHigh;
    
    /**
     * The setter stores the caller's Date itself and the getter returns it, so changing that Date
     * outside alters this model, including its hashCode.
     */
    private Date lastUpdated;

    /**
     * Subclasses override this to keep equals symmetric; an object passes only if it also accepts
     * this instance.
     */
    @Override
    protected boolean canEqual(Object other) {
        return other instanceof STMarketStatisticsModel;
    }

    /**
     * Checks all eleven fields in declaration order and stops at the first mismatch. A null
     * matches only a null, the BigDecimal fields are scale-sensitive, and lastUpdated compares
     * Date values to the millisecond.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof STMarketStatisticsModel)) return false;
        final STMarketStatisticsModel other = (STMarketStatisticsModel) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$symbolId = this.getSymbolId();
        final Object other$symbolId = other.getSymbolId();
        if (this$symbolId == null ? other$symbolId != null : !this$symbolId.equals(other$symbolId)) return false;
        final Object this$symbolCode = this.getSymbolCode();
        final Object other$symbolCode = other.getSymbolCode();
        if (this$symbolCode == null ? other$symbolCode != null : !this$symbolCode.equals(other$symbolCode)) return false;
        final Object this$symbolName = this.getSymbolName();
        final Object other$symbolName = other.getSymbolName();
        if (this$symbolName == null ? other$symbolName != null : !this$symbolName.equals(other$symbolName))
            return false;
        final Object this$marketCap = this.getMarketCap();
        final Object other$marketCap = other.getMarketCap();
        if (this$marketCap == null ? other$marketCap != null : !this$marketCap.equals(other$marketCap)) return false;
        final Object this$marketCapRank = this.getMarketCapRank();
        final Object other$marketCapRank = other.getMarketCapRank();
        if (this$marketCapRank == null ? other$marketCapRank != null : !this$marketCapRank.equals(other$marketCapRank))
            return false;
        final Object this$totalVolume = this.getTotalVolume();
        final Object other$totalVolume = other.getTotalVolume();
        if (this$totalVolume == null ? other$totalVolume != null : !this$totalVolume.equals(other$totalVolume))
            return false;
        final Object this$circulatingSupply = this.getCirculatingSupply();
        final Object other$circulatingSupply = other.getCirculatingSupply();
        if (this$circulatingSupply == null ? other$circulatingSupply != null : !this$circulatingSupply.equals(other$circulatingSupply))
            return false;
        final Object this$totalSupply = this.getTotalSupply();
        final Object other$totalSupply = other.getTotalSupply();
        if (this$totalSupply == null ? other$totalSupply != null : !this$totalSupply.equals(other$totalSupply))
            return false;
        final Object this$maxSupply = this.getMaxSupply();
        final Object other$maxSupply = other.getMaxSupply();
        if (this$maxSupply == null ? other$maxSupply != null : !this$maxSupply.equals(other$maxSupply)) return false;
        final Object this$allTimeHigh = this.getAllTimeHigh();
        final Object other$allTimeHigh = other.getAllTimeHigh();
        if (this$allTimeHigh == null ? other$allTimeHigh != null : !this$allTimeHigh.equals(other$allTimeHigh))
            return false;
        final Object this$lastUpdated = this.getLastUpdated();
        final Object other$lastUpdated = other.getLastUpdated();
        if (this$lastUpdated == null ? other$lastUpdated != null : !this$lastUpdated.equals(other$lastUpdated))
            return false;
        return true;
    }

    public BigDecimal getAllTimeHigh() {
        return this.allTimeHigh;
    }

    public BigDecimal getCirculatingSupply() {
        return this.circulatingSupply;
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    public BigDecimal getMarketCap() {
        return this.marketCap;
    }

    public BigDecimal getMarketCapRank() {
        return this.marketCapRank;
    }

    public BigDecimal getMaxSupply() {
        return this.maxSupply;
    }

    public String getSymbolCode() {
        return this.symbolCode;
    }

    public String getSymbolId() {
        return this.symbolId;
    }

    public String getSymbolName() {
        return this.symbolName;
    }

    public BigDecimal getTotalSupply() {
        return this.totalSupply;
    }

    public BigDecimal getTotalVolume() {
        return this.totalVolume;
    }

    /**
     * Walks the fields in the same order as equals; each step sets result to result*59 plus the
     * field's hash, or plus 43 for null. Example with every field null: 1 becomes 1*59+43 = 102,
     * then 102*59+43 = 6061, and so on through eleven steps, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $symbolId = this.getSymbolId();
        result = result * PRIME + ($symbolId == null ? 43 : $symbolId.hashCode());
        final Object $symbolCode = this.getSymbolCode();
        result = result * PRIME + ($symbolCode == null ? 43 : $symbolCode.hashCode());
        final Object $symbolName = this.getSymbolName();
        result = result * PRIME + ($symbolName == null ? 43 : $symbolName.hashCode());
        final Object $marketCap = this.getMarketCap();
        result = result * PRIME + ($marketCap == null ? 43 : $marketCap.hashCode());
        final Object $marketCapRank = this.getMarketCapRank();
        result = result * PRIME + ($marketCapRank == null ? 43 : $marketCapRank.hashCode());
        final Object $totalVolume = this.getTotalVolume();
        result = result * PRIME + ($totalVolume == null ? 43 : $totalVolume.hashCode());
        final Object $circulatingSupply = this.getCirculatingSupply();
        result = result * PRIME + ($circulatingSupply == null ? 43 : $circulatingSupply.hashCode());
        final Object $totalSupply = this.getTotalSupply();
        result = result * PRIME + ($totalSupply == null ? 43 : $totalSupply.hashCode());
        final Object $maxSupply = this.getMaxSupply();
        result = result * PRIME + ($maxSupply == null ? 43 : $maxSupply.hashCode());
        final Object $allTimeHigh = this.getAllTimeHigh();
        result = result * PRIME + ($allTimeHigh == null ? 43 : $allTimeHigh.hashCode());
        final Object $lastUpdated = this.getLastUpdated();
        result = result * PRIME + ($lastUpdated == null ? 43 : $lastUpdated.hashCode());
        return result;
    }

    public void setAllTimeHigh(BigDecimal allTimeHigh) {
        this.allTimeHigh = allTimeHigh;
    }

    public void setCirculatingSupply(BigDecimal circulatingSupply) {
        this.circulatingSupply = circulatingSupply;
    }

    /**
     * Keeps the passed Date by reference; later changes made by the caller show up here.
     */
    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMarketCap(BigDecimal marketCap) {
        this.marketCap = marketCap;
    }

    public void setMarketCapRank(BigDecimal marketCapRank) {
        this.marketCapRank = marketCapRank;
    }

    public void setMaxSupply(BigDecimal maxSupply) {
        this.maxSupply = maxSupply;
    }

    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public void setTotalSupply(BigDecimal totalSupply) {
        this.totalSupply = totalSupply;
    }

    public void setTotalVolume(BigDecimal totalVolume) {
        this.totalVolume = totalVolume;
    }

    /**
     * Prints every field through its own toString and includes no BaseModel text. A null field
     * appears as the word null.
     */
    @Override
    public String toString() {
        return "STMarketStatisticsModel(symbolId=" + this.getSymbolId() + ", symbolCode=" + this.getSymbolCode() + ", symbolName=" + this.getSymbolName() + ", marketCap=" + this.getMarketCap() + ", marketCapRank=" + this.getMarketCapRank() + ", totalVolume=" + this.getTotalVolume() + ", circulatingSupply=" + this.getCirculatingSupply() + ", totalSupply=" + this.getTotalSupply() + ", maxSupply=" + this.getMaxSupply() + ", allTimeHigh=" + this.getAllTimeHigh() + ", lastUpdated=" + this.getLastUpdated() + ")";
    }
}
