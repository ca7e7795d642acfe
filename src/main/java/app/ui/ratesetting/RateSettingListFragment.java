/*
 * Shows and edits the symbols of one trade type in a RecyclerView, backed by the
 * RateSettingViewModel shared through ViewModelStore. onCreate asks the store for the view model
 * registered under viewModelKey, and onViewModelReady keeps it and starts observing. refresh,
 * called once recyclerView is bound, observes and builds the adapter from the current list. Each
 * row's holder turns delete taps into adapter removals and handle presses into ItemTouchHelper
 * drags. List changes only trigger a full adapter redraw.
 */
package app.ui.ratesetting;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.recycler.ListAdapter;
import app.recycler.ItemViewHolder;
import app.recycler.SwipeMoveCallback;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.SymbolList;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

class RateSettingListFragment extends Fragment {

    /**
     * Selects which of the view model's lists this page shows. The subclass sets it from the
     * arguments before onCreate.
     */
    protected TradeType tradeType;

    protected String viewModelKey;

    protected RecyclerView recyclerView;

    private SymbolAdapter adapter;

    private RateSettingViewModel viewModel;

    private ItemTouchHelper itemTouchHelper;

    private void observeSymbols() {

        // Observing needs both a view, for its lifecycle owner, and the view model. Whichever of
        // onViewModelReady and refresh comes without the other simply returns here.
        if (getView() == null || viewModel == null) {
            return;
        }

        // Observing with the view lifecycle owner stops updates when the view is destroyed.
        viewModel.getSymbolsLiveData(tradeType)
                 .observe(getViewLifecycleOwner(), this::onSymbolsChanged);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(AppUtils2.createRecyclerDivider(requireContext(), linearLayoutManager.getOrientation()));
        // The adapter starts from the list the LiveData holds at this moment, so viewModel must
        // already be set when refresh runs.
        adapter = new SymbolAdapter(viewModel.getSymbolsLiveData(tradeType).getValue());
        recyclerView.setAdapter(adapter);

        // Drags start only from the row's handle, which calls itemTouchHelper.startDrag through
        // the holder's listener.
        itemTouchHelper = new ItemTouchHelper(new SwipeMoveCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // 長押しでの掴みは不可とする。
                return false;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void onSymbolsChanged(List<SymbolList> value) {
        // The new list itself is not used. The adapter is told that all its data changed, and it
        // redraws.
        adapter.notifyDataSetChanged();
    }

    private void onViewModelReady(String viewModeKey, ViewModel viewModel) {
        this.viewModel = (RateSettingViewModel) viewModel;
        observeSymbols();
    }

    protected void refresh() {
        observeSymbols();
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModelKey must already be set, because the store calls onViewModelReady with the view
        // model registered under that key.
        ViewModelStore.getInstance()
                      .observe(viewModelKey, this::onViewModelReady);
    }

    private class SymbolAdapter extends ListAdapter<SymbolList, SymbolViewHolder> {

        private SymbolAdapter(List<SymbolList> items) {
            super(items);
        }

        @Override
        public void onBindViewHolder(SymbolViewHolder holder, int position) {
            holder.bindSymbol(items.get(position));
        }

        @Override
        public final SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a cell built in code, which build inflates and binds.
            return new SymbolViewHolder(InflatedRateSettingCellView.build(parent.getContext()));
        }
    }


    private class SymbolViewHolder extends ItemViewHolder<RateSettingCellView> {

        SymbolViewHolder(RateSettingCellView view) {
            super(view);

            view.setOnRateSettingCellViewListener(new RateSettingCellView.RateSettingCellListener() {
                @Override
                public void onDeleteRequested(RateSettingCellView view) {
                    // NO_POSITION means the holder is not tied to an item at the moment, for
                    // example while the adapter is updating, so the tap is dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        adapter.removeItem(getAdapterPosition());
                    }
                }

                @Override
                public void onDragStarted(RateSettingCellView view) {
                    // Hands this holder to the helper so that the row follows the finger.
                    itemTouchHelper.startDrag(SymbolViewHolder.this);
                }
            });
        }

        void bindSymbol(SymbolList symbolList) {
            view.bindSymbol(symbolList.getSymbol());
        }
    }

}
