package app.ui.ratesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolList;

/**
 * The rate-list setting keeps one symbol list per trade type, read from the local SymbolList table;
 * saving rewrites the table with a 1-based order within each list (no server call).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateSettingViewModelTest {

    /** Held here as the Application holds it: the container keeps itself only weakly. */
    private ServiceContainer container;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        container = TestServerConfig.schema(app, "http://127.0.0.1:9/app/");
    }

    private static List<String> codes(List<SymbolList> list) {
        List<String> codes = new ArrayList<>();
        for (SymbolList s : list) {
            codes.add(s.getSymbol().getCode());
        }
        return codes;
    }

    @Test
    public void listsAreSplitByTradeTypeAndSavedInTheirNewOrder() {
        RateSettingViewModel model = new RateSettingViewModel(new SavedStateHandle());
        List<SymbolList> ex = model.getSymbolsLiveData(TradeType.EX).getValue();
        List<SymbolList> fx = model.getSymbolsLiveData(TradeType.FX).getValue();
        assertFalse(ex.isEmpty());
        assertFalse(fx.isEmpty());
        for (SymbolList s : ex) assertEquals(TradeType.EX, s.getSymbol().getTradeType());
        for (SymbolList s : fx) assertEquals(TradeType.FX, s.getSymbol().getTradeType());
        assertEquals(SymbolList.findAll().size(), ex.size() + fx.size());

        // Drop the first EX symbol and move the last FX symbol to the top, then save.
        String removed = ex.remove(0).getSymbol().getCode();
        fx.add(0, fx.remove(fx.size() - 1));
        List<String> exOrder = codes(ex);
        List<String> fxOrder = codes(fx);
        model.saveSymbols();

        List<SymbolList> saved = SymbolList.findAll();
        assertEquals(ex.size() + fx.size(), saved.size());
        List<String> visible = new ArrayList<>();
        for (Symbol s : SymbolList.findByIsVisible()) visible.add(s.getCode());
        assertFalse(visible.contains(removed));
        // Each list is numbered from 1 on its own, in the order the user left it.
        for (SymbolList s : saved) {
            String code = s.getSymbol().getCode();
            List<String> order = s.getSymbol().getTradeType() == TradeType.EX ? exOrder : fxOrder;
            assertTrue(order.contains(code));
            assertEquals(order.indexOf(code) + 1, s.getSortOrder());
        }
        // A new model reads the saved order back.
        RateSettingViewModel reloaded = new RateSettingViewModel(new SavedStateHandle());
        assertEquals(fxOrder, codes(reloaded.getSymbolsLiveData(TradeType.FX).getValue()));
    }
}
