package traderesult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;

/**
 * The "trade result" screen of the drawer's My page. The app has no server call for its content,
 * so it shows its title only.
 */
public class TradeResultFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(requireContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(R.string.mypage_trade_result_title);
        return title;
    }
}
