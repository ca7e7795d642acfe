/*
 * Runs the app's numbered SQL scripts under Robolectric against a new ServiceContainer built in
 * setUp, then checks the stored schema version and the rows that the models read back. The first
 * test applies the asset scripts twice and expects the stored version to go from 0 to 3 and then
 * stay at 3. It then checks symbols, currencies, menus, seeded Property keys and technical
 * settings. The second test writes a zip into the cache directory and applies it through
 * ResourceFile, where only the scripts numbered above the stored version take effect.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.init.DatabaseVersionInitializer;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.DepositMenus;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem;
import jp.co.alravel.pharos.enums.IndicatorType;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * The numbered SQL scripts (assets sql/N.sql, then the resource zip's N.sql) share one
 * SCHEMA_VERSION counter; the tables they create are read back through the app's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlScriptsTest {

    /**
     * The Robolectric application; the second test writes its resource zip into this application's
     * cache directory.
     */
    private Application app;
    private ServiceContainer container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The container gives access to the session DAOs, the technical setting DAO and the stored
        // version. Its server address is a loopback one, and these tests use only the database.
        container = ServiceContainer.create(app, TestServerConfig.of("http://127.0.0.1:9/app/"));
    }

    /**
     * Runs the asset scripts under the sql folder over the session's market and quote DAOs. Both
     * tests call it first, which brings a new database up to version 3.
     */
    private void runAssetScripts() throws Exception {
        new DatabaseVersionInitializer(app, container.getMarketDaoForSession(), container.getQuoteDaoForSession(), "sql")
                .run(null);
    }

    @Test
    public void assetScriptsBuildTheSchemaOnceAndTheDaosReadIt() throws Exception {
        // A new container starts at stored version 0, so every asset script is above it and runs.
        assertEquals(0, container.getStoredVersion());
        runAssetScripts();
        // After one run the stored version reads 3, the highest script applied.
        assertEquals(3, container.getStoredVersion());
        // Run again at start: every script is at or below the stored version and is skipped.
        runAssetScripts();
        assertEquals(3, container.getStoredVersion());

        // The single product code must resolve through the seeded rows to a trade type, two
        // currencies and a pair.
        Symbol fx = Symbol.findByCode("OTCFX_BTC/JPY");
        assertEquals(TradeType.FX, fx.getTradeType());
        assertEquals("BTC", fx.getTradeCurrency().getCode());
        assertEquals("JPY", fx.getSettlementCurrency().getCode());
        assertEquals("BTC/JPY", fx.getCurrencyPair().getCode());
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so 0.01 and
        // 0.010 would count as different.
        assertEquals(0, new java.math.BigDecimal("0.01").compareTo(fx.getQuantity().getDefaultValue()));
        assertEquals(10, Symbol.findAll().size());
        // Of the ten symbols, findAllForST returns five.
        assertEquals(5, Symbol.findAllForST().size());
        assertEquals("Bitcoin (BTC)", Currency.findByCode("BTC").getCurrencyNameWithTicker());
        assertEquals(5, CurrencyPair.findAll().size());
        assertNotNull(SymbolSetting.findByCode("OTCEX_XRP/JPY"));
        assertEquals(2, DepositMenus.findAll().size());
        assertEquals(1, STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.DEPOSIT_YEN).size());
        // get(1) takes the second withdrawal row, so this check depends on the order of the seeded
        // rows.
        assertEquals("ETH", STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.WITHDRAWAL_CRYPTO).get(1).getCurrency().getCode());

        // Keys that are read without a default are seeded.
        assertEquals(AppTheme.WHITE, Property.getAppTheme());
        assertNotNull(Property.getRateInterval());
        assertNotNull(Property.getChartDisplayType());
        assertNotNull(Property.getChartTechnicalCategoryType());
        assertNotNull(Property.getBarPresentationType());
        assertNotNull(Property.getChart4BarType());
        assertNotNull(Property.getChartCommonBidAskType());
        assertNotNull(Property.getRateListTradeType());
        assertNotNull(Property.getSTProductDetailChartType());
        assertNotNull(Property.getSTProductListShowType());
        assertFalse(Property.getChartMainIndicatorList().isEmpty());
        assertFalse(Property.getChartSubIndicatorList().isEmpty());
        // The version counters are seeded at 0; the cast makes assertEquals compare int values.
        assertEquals(0, (int) Property.getCryptoVersion());
        assertEquals(0, (int) Property.getNotificationVersion());
        // Each of these nine symbol keys must resolve to an existing Symbol, not merely hold some
        // value.
        for (Symbol s : new Symbol[]{Property.getChart1Symbol(), Property.getChart2Symbol(), Property.getChart3Symbol(),
                Property.getChart4Symbol(), Property.getChartCommonSymbol(), Property.getDefaultSymbol(),
                Property.getDefaultOrderSymbol(), Property.getDefaultOtcexSymbol(), Property.getDefaultOtcfxSymbol()}) {
            assertNotNull(s);
        }
        assertEquals("JPY", Property.getDefaultCurrency().getCode());
        assertEquals("BTC/JPY", Property.getDefaultCurrencyPair().getCode());

        // Technical settings are only read (create() looks the row up), for every bar type.
        for (AbstractTimeDataset.Interval interval : AbstractTimeDataset.Interval.values()) {
            // Every Interval value needs its own RSI_TOOBUY_VALUE row holding 70, because create
            // looks up the row for that exact interval.
            assertEquals(70, container.getTechnicalSettingDaoForChart()
                    .create(interval, IndicatorType.RSI, "RSI_TOOBUY_VALUE").getValue());
        }
        // An unknown parameter name gives null instead of a new row, which shows that create only
        // reads.
        assertNull(container.getTechnicalSettingDaoForChart().create(AbstractTimeDataset.Interval.DAY,
                IndicatorType.RSI, "NO_SUCH_PARAMETER"));
    }

    @Test
    public void resourceScriptsRunOnlyAboveTheStoredVersion() throws Exception {
        // The assets bring the version to 3 first, so in the zip only scripts numbered above 3
        // should apply.
        runAssetScripts();
        File zip = new File(app.getCacheDir(), "resource.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // 2.sql was applied from the assets already: it would fail on the duplicate key.
            entry(out, "2.sql", "INSERT INTO Currency VALUES ('1', 'JPY', 'JPY', 'x', 'x', 1, 1, '1', '1', '1');");
            // 4.sql holds two statements, and the first one spans a line break; the asserts below
            // check the effect of each statement.
            entry(out, "4.sql", "INSERT INTO DepositMenus VALUES ('3', 'extra', 3, \n'Extra menu');\n"
                    + "UPDATE Property SET value = 'BLACK' WHERE key = 'appTheme';");
            entry(out, "resource_version.txt", "1.0.0");
        }
        // The zip's 2.sql is at or below stored version 3 and is skipped. Its 4.sql runs and
        // raises the version to 4.
        new ResourceFile(zip).applySqlResources();

        assertEquals(4, container.getStoredVersion());
        assertEquals(3, DepositMenus.findAll().size());
        assertEquals(AppTheme.BLACK, Property.getAppTheme());
        // JPY keeps its seeded name rather than 'x', which shows the zip's 2.sql never ran.
        assertEquals("Japanese Yen", Currency.findByCode("JPY").getCurrencyName());
        // The label inserted across the line break reads back intact.
        assertTrue(DepositMenus.findById("3").getDisplayLabel().contains("Extra"));
    }

    /**
     * Writes one zip entry whose content is the text encoded as UTF-8 bytes.
     */
    private static void entry(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
    }
}
