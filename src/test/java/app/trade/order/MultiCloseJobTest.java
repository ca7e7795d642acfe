/*
 * Drives the close-many flow on Robolectric against the statically imported server: positions are
 * opened through server calls, closeScreenFor reaches the close screen from the trade tab's
 * summary, and the checks read both the views and the requests the server recorded. The first test
 * unticks one position in the target dialog and follows that choice to the closeStreamingOrder
 * request and the account. The second makes the server refuse a close and checks that the shown
 * rate still follows a later price.
 */
package app.trade.order;

import static app.trade.TradeTabTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.position.PositionJobsTest;
import app.trading.widgets.QuantityPickerView;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.models.Property;
import stubs.server.Account;

/** Close many positions from the summary's "close all", with the close targets picked in their dialog. */
@RunWith(RobolectricTestRunner.class)
public class MultiCloseJobTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    @Test
    public void closeManyClosesOnlyThePositionsLeftPicked() throws Exception {
        // The two sizes differ so that the position to untick can be told apart by quantity, both
        // in the account and in its dialog row.
        for (String qty : new String[]{"0.03", "0.04"}) {
            server.call("demo", "newStreamingOrder", new JSONObject().put("productId", "OTCFX_BTC/JPY").put("buySellType", "3").put("orderAmount", qty));
        }
        ScreenContainerPortActivity_ c = closeScreenFor("Bitcoin/Japanese Yen");
        awaitRates();

        // the target picker lists every BTC buy position, each ticked; the user unticks the 0.03 one
        List<String> ids = new ArrayList<>();
        String dropped = null;
        // Every BTC/JPY buy position goes into ids, including any the account already held;
        // dropped matches 0.03 by compareTo, so a stored 0.030 matches too.
        for (Account.Position p : server.account("demo").positions) {
            if (!p.buy || !p.product.equals("OTCFX_BTC/JPY")) continue;
            ids.add(p.id);
            if (p.qty.compareTo(new BigDecimal("0.03")) == 0) dropped = p.id;
        }
        View page = pageWith(c.findViewById(R.id.close_pager), R.id.lot_number_picker);
        AppRunner.tap(page, R.id.editButton);
        await(() -> AppRunner.dialogShows("Select"));
        View dialog = AppRunner.dialogView();
        RecyclerView rows = dialog.findViewById(R.id.list_view);
        // Rows arrive asynchronously, and the loop below indexes 0 to ids.size() - 1, so it waits
        // for exactly one row per collected position.
        await(() -> { settle(); return rows.getAdapter() != null && rows.getAdapter().getItemCount() == ids.size(); });
        for (int i = 0; i < ids.size(); i++) {
            // the user scrolls the list to each row in turn
            rows.scrollToPosition(i);
            // A RecyclerView lays out only rows near its viewport, so without the scroll and
            // settle findViewByPosition can return null.
            settle();
            View row = rows.getLayoutManager().findViewByPosition(i);
            List<String> shown = AppRunner.visibleTexts(row);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bitcoin/Japanese Yen", "BUY")) && ((CheckBox) row.findViewById(R.id.check_box)).isChecked());
            // The dropped row is found by its text 0.030, the three-decimal form of 0.03.
            if (shown.contains("0.030")) AppRunner.tap(row);
        }
        AppRunner.tap(dialog, R.id.select_button);
        // the screen's quantity is the picked positions' total, and the close order is for them alone
        ids.remove(dropped);
        BigDecimal picked = server.account("demo").positions.stream().filter(p -> ids.contains(p.id)).map(p -> p.qty).reduce(BigDecimal.ZERO, BigDecimal::add);
        // compareTo, since BigDecimal.equals fails on 0.04 against 0.040.
        assertEquals(0, picked.compareTo(((QuantityPickerView) page.findViewById(R.id.lot_number_picker)).getValue()));
        PositionJobsTest.closeAtMarket(c);
        JSONObject sent = null;
        for (JSONObject q : server.requests()) if ("closeStreamingOrder".equals(q.optString("event"))) sent = q.getJSONObject("data");
        JSONArray targets = sent.getJSONArray("targetList");
        List<String> closed = new ArrayList<>();
        for (int i = 0; i < targets.length(); i++) closed.add(targets.getJSONObject(i).getString("cContractId"));
        assertEquals(new HashSet<>(ids), new HashSet<>(closed));
        assertEquals(0, picked.compareTo(new BigDecimal(sent.getString("closeOrderAmount"))));
        // dropped is reassigned in the loop, so the lambda needs this effectively final copy.
        String kept = dropped;
        await(() -> server.account("demo").positions.stream().anyMatch(p -> p.id.equals(kept)) && server.account("demo").positions.stream().noneMatch(p -> ids.contains(p.id)));
    }

    @Test
    public void theScreensRateFollowsTheMarketAfterARefusalIsClosed() throws Exception {
        server.call("demo", "newStreamingOrder", new JSONObject().put("productId", "OTCFX_ETH/JPY").put("buySellType", "3").put("orderAmount", "0.1"));
        ScreenContainerPortActivity_ c = closeScreenFor("Ethereum/Japanese Yen");
        // The server refuses the close; the user closes its message.
        server.ngNext("closeStreamingOrder", "SA-12300", "The rate moved beyond the allowed slippage.");
        PositionJobsTest.closeAtMarket(c);
        await(() -> AppRunner.dialogShows("The rate moved beyond the allowed slippage."));
        // true clicks as a finger, so the OK button must be laid out and reachable.
        AppRunner.clickInDialogs("OK", true);
        // The market moves after the message is closed: the screen's rate follows it.
        server.setPrice("ETH", "750000");
        // The pattern accepts any comma-formatted rate from 740,000 to 759,999 anywhere on the
        // screen.
        await(() -> AppRunner.visibleTexts(c.getWindow().getDecorView()).stream().anyMatch(s -> s.matches("7[45]\\d,\\d{3}")));
    }

    /** The close screen of the symbol's buy positions, opened from the trade tab's summary, streaming agreement given. */
    private static ScreenContainerPortActivity_ closeScreenFor(String name) throws Exception {
        TradeActivity_ t = trade = openTrade(true);
        Property.setStreamingInformationDisplayed(true);
        Property.setStreamingInformationDisplayedIsAgree(true);
        AppRunner.clickText(t.findViewById(R.id.tab), "Summary");
        RecyclerView list = PositionJobsTest.rows(t, R.id.trade_list_search_button);
        // The close screen opens from a double tap on the row showing the symbol's name and BUY.
        return openByTap(() -> PositionJobsTest.doubleTap(list, name, "BUY"));
    }
}
