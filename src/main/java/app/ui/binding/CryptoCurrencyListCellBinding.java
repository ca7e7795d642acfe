/*
 * Binds a wallet list cell whose root is an STSeparatableListCellView, exposing its amount,
 * base-currency amount, currency icon and currency name views. inflate builds the view from the
 * cell layout and hands it to bind. bind resolves each child and fails fast with a
 * NullPointerException naming the missing id. The root also serves as cellView, so both fields
 * point to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public final class CryptoCurrencyListCellBinding implements ViewBinding {
    @NonNull
    public final AppNumberTextView2 amount;
    @NonNull
    public final TextView baseCurrencyAmount;
    @NonNull
    public final STSeparatableListCellView cellView;
    @NonNull
    public final ImageView cryptoCurrencyIcon;
    @NonNull
    public final MacaronTextView cryptoCurrencyName;
    /**
     * Same object as cellView; this is the value getRoot returns.
     */
    @NonNull
    private final STSeparatableListCellView rootView;

    private CryptoCurrencyListCellBinding(@NonNull STSeparatableListCellView rootView, @NonNull AppNumberTextView2 amount, @NonNull TextView baseCurrencyAmount, @NonNull ImageView cryptoCurrencyIcon, @NonNull MacaronTextView cryptoCurrencyName, @NonNull STSeparatableListCellView cellView) {
        super();
        this.rootView = rootView;
        this.amount = amount;
        this.baseCurrencyAmount = baseCurrencyAmount;
        this.cryptoCurrencyIcon = cryptoCurrencyIcon;
        this.cryptoCurrencyName = cryptoCurrencyName;
        this.cellView = cellView;
    }

    @NonNull
    public static CryptoCurrencyListCellBinding bind(@NonNull View view) {
        int id = R.id.amount;
        AppNumberTextView2 amount = ViewBindings.findChildViewById(view, id);
        if (amount != null) {
            id = R.id.base_currency_amount;
            TextView baseCurrencyAmount = ViewBindings.findChildViewById(view, id);
            if (baseCurrencyAmount != null) {
                id = R.id.crypto_currency_icon;
                ImageView cryptoCurrencyIcon = ViewBindings.findChildViewById(view, id);
                if (cryptoCurrencyIcon != null) {
                    id = R.id.crypto_currency_name;
                    MacaronTextView cryptoCurrencyName = ViewBindings.findChildViewById(view, id);
                    if (cryptoCurrencyName != null) {
                        return new CryptoCurrencyListCellBinding(((STSeparatableListCellView) view), amount, baseCurrencyAmount, cryptoCurrencyIcon, cryptoCurrencyName, ((STSeparatableListCellView) view));
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CryptoCurrencyListCellBinding inflate(@NonNull LayoutInflater inflater) {
        return CryptoCurrencyListCellBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static CryptoCurrencyListCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view here. When the caller asks to attach, addView below
        // does it, and parent must then be non-null.
        View view = inflater.inflate(R.layout.st_wallet_crypto_currency_list_cell_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return CryptoCurrencyListCellBinding.bind(view);
    }

    @Override
    @NonNull
    public STSeparatableListCellView getRoot() {
        return this.rootView;
    }
}
