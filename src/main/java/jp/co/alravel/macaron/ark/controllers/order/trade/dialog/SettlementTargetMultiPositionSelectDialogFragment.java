/*
 * A multi-select dialog that lists positions in a RecyclerView, each row with a checkbox, and
 * reports the ids of the ticked positions to a listener. Selection lives in SelectablePosition
 * objects in the shared selectablePositions list. The adapter writes checkbox changes into them
 * and confirmSelection reads them back, so both work on the same instances. A position whose
 * orderable quantity is zero cannot be ticked: clicking its row shows an error message instead.
 * The dialog is not cancelable and is sized to 95% of the screen width and 410 dp high; only the
 * cancel and select actions close it.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import app.dialog.OrientationLockedDialogFragment;
import app.trade.cancel.SettlementTargetMultiPositionCellView;

import jp.co.alravel.macaron.ark.controllers.common.recycleview.CustomRecyclerView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import app.recycler.ItemViewHolder;
import app.recycler.ListAdapter;

public class SettlementTargetMultiPositionSelectDialogFragment extends OrientationLockedDialogFragment {

	/**
	 * Serializable so the list can travel in the fragment arguments Bundle. Serialization also
	 * requires Position to be Serializable, or it fails at runtime.
	 */
	static class SelectablePosition implements Serializable {

		private Position position;

		private boolean selected;

		public SelectablePosition(Position position, boolean selected) {
			this.position = position;
			this.selected = selected;
		}

		public Position getPosition() {
			return position;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setPosition(Position position) {
			this.position = position;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	private class PositionViewHolder extends ItemViewHolder<SelectablePositionRowView> {

		/**
		 * コンストラクタ。
		 * @param view 対応するObject
		 */
		public PositionViewHolder(SelectablePositionRowView view) {
			super(view);
		}
	}

	private class PositionAdapter extends ListAdapter<SelectablePosition, PositionViewHolder> {

		public PositionAdapter(List<SelectablePosition> items) {
			super(items);
			// Stable ids come from getItemId, so each position id must parse as a long and be
			// unique within the list.
			this.setHasStableIds(true);
		}

		private static void applySelection(SelectablePosition position, CompoundButton buttonView,
				boolean isChecked) {

			// The checkbox is the only thing that writes selection state into the model; the row
			// click goes through it too.
			position.setSelected(isChecked);
		}

		/**
		 * 約定できない建玉かどうかのチェック
		 */
		private void onRowClicked(SelectablePosition position, PositionViewHolder holder, View v) {
			boolean selected = position.isSelected();
			if (DecimalUtils.isZero(position.getPosition().getOrderableQuantity())) {
				errorDialog.showMessageText(StringUtils.getResourceString(R.string.M0434));
			} else {
				holder.view.checkBox.setChecked(!selected);
			}
		}

		@Override
		public long getItemId(int position) {
			// Example: id "1024" gives item id 1024. A non-numeric id throws
			// NumberFormatException.
			return Long.parseLong(this.items.get(position).getPosition().getId());
		}

		@Override
		public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Rows are created through SettlementTargetMultiPositionCellView.build. The layout
			// params make each row fill the list width and wrap its height.
			SelectablePositionRowView view = SettlementTargetMultiPositionCellView.build(parent.getContext());
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
			return new PositionViewHolder(view);
		}

		@Override
		public void onBindViewHolder(PositionViewHolder viewHolder, int position) {
			SelectablePosition selectablePosition = this.items.get(position);
			// The listener is replaced before bind. Otherwise bind's setChecked on a recycled row
			// would fire the previous item's listener and write this row's state into the wrong
			// SelectablePosition.
			viewHolder.view.checkBox
				.setOnCheckedChangeListener((buttonView, isChecked) -> applySelection(selectablePosition, buttonView,
					isChecked));

			viewHolder.view.setOnClickListener(v -> this.onRowClicked(selectablePosition, viewHolder, v));
			viewHolder.view.bind(selectablePosition);
		}
	}

	/**
	 * The same list instance is passed to the adapter, so checkbox changes made through the
	 * adapter are visible to confirmSelection and updatePositions.
	 */
	protected ArrayList<SelectablePosition> selectablePositions;

	protected CustomRecyclerView recyclerView;

	protected PositionAdapter adapter;

	protected MessageDialogFragment errorDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), 0);
		// The title feature must be requested before any content is set on the dialog.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return dialog;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		// Back presses and outside touches do not close the dialog, so it is only dismissed by
		// confirmSelection or cancelSelection.
		dialog.setCancelable(false);

		// ダイアログ・サイズの設定
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: a screen 1080 px wide with density 3.0 gives a width of 1026 px and a height of
		// 1230 px.
		int width = (int) (metrics.widthPixels * 0.95);
		int height = (int) (410.0 * metrics.density);
		dialog.getWindow().setLayout(width, height);
	}

	protected void initViews() {
		// Requires selectablePositions to be populated and recyclerView to be bound first.
		this.adapter = new PositionAdapter(this.selectablePositions);
		this.recyclerView.setAdapter(this.adapter);

		// Fetches an existing message dialog for this fragment or creates one; it is used by both
		// the row click and confirmSelection.
		this.errorDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
	}

	public void cancelSelection() {
		this.dismiss();
	}

	/**
	 * Does nothing, and keeps the dialog open, when no listener is set. Ids are collected in list
	 * order. If none are selected, message M0433 is shown and the dialog stays open; otherwise the
	 * listener gets the ids and the dialog closes.
	 */
	public void confirmSelection() {
		if (this.callback != null) {
			List<String> positionIds = new ArrayList<>();
			for (SelectablePosition position : this.selectablePositions) {
				if (position.isSelected()) {
					positionIds.add(position.getPosition().getId());
				}
			}
			if (positionIds.isEmpty()) {
				this.errorDialog.showMessageText(StringUtils.getResourceString(R.string.M0433));
			} else {
				this.callback.onPositionsSelected(positionIds);
				this.dismiss();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs before a subclass clears recyclerView, so the adapter is detached while the
		// reference is still valid.
		this.recyclerView.setAdapter(null);
	}

	/**
	 * 建玉一覧ダイアログを表示する.
	 * @param positions 建玉リスト
	 * @param selectedPositionIdList 選択済みの建玉
	 */
	/**
	 * 選択確定を受け取るリスナー.
	 */
	public interface OnPositionsSelectedListener {
		void onPositionsSelected(List<String> positionIds);
	}

	private OnPositionsSelectedListener callback;

	public void setOnPositionsSelectedListener(OnPositionsSelectedListener listener) {
		this.callback = listener;
	}

	/**
	 * Returns early when the dialog is already registered. Otherwise each position is wrapped with
	 * its selection taken from the given id list, and the list is passed as arguments. The list
	 * does not go into this instance's field.
	 */
	public void showPositions(List<Position> positions, List<String> selectedPositionIdList) {

		if (this.isRegistered()) { // すでに表示されていれば、何もしない
			return;
		}
		// 建玉アイテムを作成する.
		ArrayList<SelectablePosition> items = new ArrayList<>();
		for (Position p : positions) {
			// contains is a linear search on each call, so the cost grows with positions times
			// selected ids.
			items.add(new SelectablePosition(p, selectedPositionIdList.contains(p.getId())));
		}
		super.showIfNotShowing(SettlementTargetMultiPositionSelectDialog.builder().setPositions(items).args());
	}

	/**
	 * 建玉一覧を更新する. 建玉に変化がない前提です.
	 * @param positions 建玉リスト
	 */
	public void updatePositions(List<Position> positions) {
		for (int i = 0; i < this.selectablePositions.size(); i++) {
			this.selectablePositions.get(i).setPosition(positions.get(i));
		}
		this.adapter.notifyDataSetChanged();
	}
}
