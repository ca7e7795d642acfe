/*
 * Hosts fragment-based tabs in which each tab keeps its own back stack of fragment tags, so
 * screens can be pushed and popped inside one tab without touching the others. initFragments must
 * run first to supply the FragmentManager and container. Tabs are then registered with
 * addFragmentTab, and TabHost's tab-change callback lands in onTabChanged, which shows the tab's
 * top fragment or creates its root. Every screen change goes through switchFragment, which in one
 * transaction detaches the fragment named by currentTabName, attaches the target and records the
 * target's tag. The per-tab stacks and the selected tab are written to and read back from the
 * saved view state.
 */
package jp.co.alravel.macaron.viewcomponents.tab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.navigation.DialogHost;
import app.util.BundleHelper;

/**
 * 子タブ内でのナビゲーションをサポートするTabHost
 */
public class NavigationTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Context
     */
    private Context context;

    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager;

    /**
     * コンテンツ用コンテナのResId
     */
    private int containerId;

    /**
     * タブ変更監視リスナ
     */
    protected OnTabChangeListener tabChangeListener;

    /**
     * 画面スタック
     */
    private Map<String, Stack<String>> tabStacks = new HashMap<>();

    /**
     * 画面
     */
    private Map<String, TabInfo> tabInfos = new HashMap<>();

    /**
     * 現在のTabの名前
     */
    private String currentTabName;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public NavigationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must follow super so the host registers itself through TabHost's own listener
        // setter, leaving the overridden setter for outside listeners.
        init(context, attrs);
    }

    /**
     * FragmentTransactionを開始する
     *
     * @return FragmentTransaction
     */
    private FragmentTransaction beginTransaction() {
        // Running pending transactions first makes fragments added by earlier asynchronous commits
        // visible to findFragmentByTag before the next transaction is built.
        fragmentManager.executePendingTransactions();
        return fragmentManager.beginTransaction();
    }

    /**
     * FragmentTransactionを実行する
     *
     * @param ft FragmentTransaction
     */
    private void commitTransaction(FragmentTransaction ft) {
        // Commits even after the owner's state was saved, so a tab switch late in the lifecycle
        // does not throw; such a change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * コンストラクタから呼び出される。
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {
        // Goes to the superclass setter because this class's setOnTabChangedListener only stores
        // an outside listener, so tab changes reach onTabChanged first.
        super.setOnTabChangedListener(this);
    }

    /**
     * 現在アクティブ（表示中）のタブに属するFragmentのリストを取得する。
     *
     * <p>
     * <strong>[現在アクティブ（表示中）]とは</strong>, <br />
     * addFragmentTabなどが呼び出されたTabのスタックに積まれたFragmentをすべて取得するという意味で, 各タブのスタックに積まれたFragmentがすべて表示されるということではない。
     * </p>
     *
     * @return Fragmentのリスト
     */
    private List<Fragment> getActiveFragments() {
        // Walks the stacks of all tabs, not only the selected one; a tag whose fragment is missing
        // gives null, fails the instanceof test and is skipped.
        List<Fragment> ret = new ArrayList<>();
        for (Map.Entry<String, Stack<String>> entry : tabStacks.entrySet()) {
            for (String s : entry.getValue()) {
                Fragment fragment = fragmentManager.findFragmentByTag(s);
                if (fragment instanceof DialogHost) {
                    ret.add(fragment);
                }
            }
        }
        return ret;
    }

    /**
     * Tabの追加
     *
     * @param tabSpec        TabSpec
     * @param fragmentClass  Fragmentクラス
     */
    public void addFragmentTab(final TabHost.TabSpec tabSpec, Class<? extends DialogHost> fragmentClass) {
        addFragmentTabWithArgs(tabSpec, fragmentClass, null);
    }

    /**
     * Tabの追加
     *
     * @param tabSpec        TabSpec
     * @param fragmentClass  Fragmentクラス
     * @param args           Fragmentの引数
     */
    public void addFragmentTabWithArgs(final TabHost.TabSpec tabSpec, Class<? extends DialogHost> fragmentClass, Bundle args) {
        // The tab's own content is an empty view; the screen shown is the fragment placed in the
        // container.
        tabSpec.setContent(new EmptyTabContentFactory(context));
        // The root fragment's tag joins the tab tag and the class name, e.g. tab "home" with class
        // a.b.Top gives "homea.b.Top", so two tabs using the same class get distinct fragments.
        tabInfos.put(tabSpec.getTag(), new TabInfo(tabSpec.getTag() + fragmentClass.getName(), fragmentClass, args));
        // Both maps are filled before addTab, so a tab-change callback raised while adding already
        // finds this tab's entries; adding the same tab tag again replaces its stack with an empty
        // one.
        tabStacks.put(tabSpec.getTag(), new Stack<String>());
        addTab(tabSpec);
    }

    /**
     * 全てのタブ・画面遷移のreset
     *
     * <p>
     * 全てのタブ・画面遷移をresetし, 初期化を行う。
     * </p>
     */
    @Override
    public void clearAllTabs() {
        setCurrentTab(0);
        super.clearAllTabs();
        FragmentTransaction ft = beginTransaction();
        // getActiveFragments reads tabStacks, so the fragments are collected and removed before
        // both maps are swapped for empty ones.
        for (Fragment f : getActiveFragments()) {
            ft.remove(f);
        }
        tabStacks = new HashMap<>();
        tabInfos = new HashMap<>();
        commitTransaction(ft);
    }

    protected void showTab(String tabId) {
        // Precondition: tabId was registered through addFragmentTab, otherwise the stack lookup is
        // null. An empty stack means the tab was never opened, so its root tag is pushed and the
        // root fragment is found or created without replacing an existing one.
        if (tabStacks.get(tabId).size() == 0) {
            TabInfo tabInfo = tabInfos.get(tabId);
            tabStacks.get(tabId).push(tabInfo.tag);
            switchFragment(tabInfo.fragmentClass, tabInfo.arguments, tabInfo.tag, Boolean.FALSE);
        } else {
            // A tab opened before returns to whatever screen was last on top of its stack.
            showFragment(tabStacks.get(tabId).lastElement());
        }
    }

    /**
     * 指定したタブのルートFragmentを取得する
     *
     * @param tab タブのタグ
     * @return Fragment（タブが未登録の場合はnull）
     */
    public DialogHost getTabFragment(String tab) {
        // Null when the tab is unknown or when its root fragment has not been created yet.
        TabInfo info = tabInfos.get(tab);
        if (info == null) {
            return null;
        }
        return (DialogHost) fragmentManager.findFragmentByTag(info.tag);
    }

    /**
     * 選択中子タブの取得
     *
     * @return 表示中のFragment
     */
    public DialogHost getCurrentTabFragment() {
        // currentTabName holds the tag of the fragment last shown by switchFragment, so this
        // returns the visible screen, which may sit above the tab's root.
        return (DialogHost) fragmentManager.findFragmentByTag(currentTabName);
    }

    /**
     * 現在表示中のタブのスタックを1画面戻す
     *
     * @return 表示したFragment（戻れない場合はnull）
     */
    public DialogHost popFragment() {
        // The root entry is never popped: with one entry or none there is nothing to go back to.
        if (tabStacks.get(getCurrentTabTag()).size() <= 1) {
            return null;
        }
        tabStacks.get(getCurrentTabTag()).pop();
        // showFragment passes no class, so the fragment for the new top must still exist in the
        // FragmentManager or switchFragment throws IllegalStateException.
        return showFragment(tabStacks.get(getCurrentTabTag()).lastElement());
    }

    /**
     * 指定したFragmentクラスの画面に遷移する
     *
     * @param tagFragmentClass Fragmentクラス
     * @return NavigationFragment
     */
    public DialogHost navigateTo(Class<? extends DialogHost> tagFragmentClass) {
        return navigateToWithArgs(tagFragmentClass, null);
    }

    /**
     * 指定したFragmentクラスの画面に遷移する
     *
     * @param tagFragmentClass Fragmentクラス
     * @param args             Bundle
     * @return NavigationFragment
     */
    public DialogHost navigateToWithArgs(Class<? extends DialogHost> tagFragmentClass, Bundle args) {
        // The class name doubles as the tag, so navigating twice to the same class reuses one tag.
        return navigateToWithTag(tagFragmentClass, args, tagFragmentClass.getName());
    }

    /**
     * 指定したFragmentクラスの画面に遷移する
     *
     * @param tagFragmentClass Fragmentクラス
     * @param args             Bundle
     * @param tag              String
     * @return NavigationFragment
     */
    public DialogHost navigateToWithTag(Class<? extends DialogHost> tagFragmentClass, Bundle args, String tag) {
        // isReplace is true, so an existing fragment with this tag is removed and built anew with
        // the new arguments.
        DialogHost nf = switchFragment(tagFragmentClass, args, tag, Boolean.TRUE);
        Stack<String> stack = tabStacks.get(getCurrentTabTag());
        // Pushing only when the top differs avoids consecutive duplicates: with stack [root, A],
        // navigating to A again rebuilds A and leaves the stack unchanged, while navigating to B
        // gives [root, A, B].
        if (stack.isEmpty() || !stack.lastElement().equals(tag)) {
            stack.push(tag);
        }
        return nf;
    }

    /**
     * {@code NavigationFragment}の画面を表示する
     *
     * @param tag String
     * @return NavigationFragment
     */
    protected DialogHost showFragment(String tag) {
        // Shows an existing fragment without rebuilding it; with no class given it cannot be
        // created here.
        return switchFragment(null, null, tag, Boolean.FALSE);
    }

    /**
     * 各種初期設定
     *
     * @param context         Context
     * @param fragmentManager {@code FragmentManager}
     * @param containerViewId ContainerView
     */
    public void initFragments(Context context, FragmentManager fragmentManager, int containerViewId) {
        // Must be called before any tab is added; the base setup is reached through super because
        // this class's setup() throws.
        super.setup();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerViewId;
    }

    /**
     * タグに対応するFragmentを取得する。存在しない場合（または置き換え指定時）は生成してトランザクションに追加する
     *
     * @param ft              トランザクション
     * @param fragmentacClass 生成するFragmentクラス
     * @param args            Fragmentの引数
     * @param fragmentTag     String
     * @param isReplace       既存のFragmentを置き換えるか
     * @return 子{@code NavigationFragment}
     */
    protected DialogHost findOrCreateFragment(FragmentTransaction ft, Class<? extends DialogHost> fragmentacClass, Bundle args, String fragmentTag, boolean isReplace) {
        // With isReplace, the old instance is removed in the same transaction so the new one can
        // take over its tag.
        DialogHost fragment = (DialogHost) fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null && isReplace) {
            ft.remove((Fragment) fragment);
            fragment = null;
        }
        if (fragment == null) {
            // A tag whose fragment has vanished cannot be rebuilt without a class.
            if (fragmentacClass == null) {
                throw new IllegalStateException("IllegalState of navigation stack.");
            }
            try {
                // Requires an accessible no-argument constructor; any reflection failure is
                // wrapped in IllegalStateException.
                fragment = fragmentacClass.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            ((Fragment) fragment).setArguments(args == null ? new Bundle() : args);
            // Null args were turned into an empty Bundle just above; the fragment also gets this
            // host for its own navigation calls.
            fragment.setNavigationTabHost(this);

            // Added and then detached at once, so the caller's attach decides visibility and found
            // and new fragments follow the same path.
            ft.add(containerId, (Fragment) fragment, fragmentTag);
            ft.detach((Fragment) fragment);
        }
        return fragment;
    }

    /**
     * 指定されたFragmentの表示に切り替える
     *
     * @param targetTag String
     * @return NavigationFragment
     */
    protected DialogHost switchFragment(Class<? extends DialogHost> tagFragmentClass, Bundle arguments, String targetTag, boolean isReplace) {
        // A targetTag that is the same reference as currentTabName returns null without starting a
        // transaction, unless isReplace asks for the fragment to be rebuilt.
        if (currentTabName == targetTag && !isReplace) {
            return null;
        }

        FragmentTransaction ft = beginTransaction();

        // Detach the current content if any.
        Fragment currentContext = fragmentManager.findFragmentByTag(currentTabName);
        // Null before the first switch, in which case nothing is detached.
        if (currentContext != null) {
            ft.detach(currentContext);
        }

        // Activate the new content.
        DialogHost nextContext = findOrCreateFragment(ft, tagFragmentClass, arguments, targetTag, isReplace);

        // Attach (show) the content.
        ft.attach((Fragment) nextContext);

        // currentTabName changes only after the commit, so if findOrCreateFragment throws it still
        // names the old fragment.
        commitTransaction(ft);

        currentTabName = targetTag;

        return nextContext;
    }

    /**
     * ひな形メソッド <br />
     * TabHostから呼び出される画面遷移スタックを復元する際に通るルート。画面回転時、タブ遷移のためバックグラウンドに行った時など。
     *
     * @param state 画面遷移スタックの{@code Bundle}
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // A state that is not the Bundle built by onSaveInstanceState goes straight to the base
        // class.
        Parcelable superState = state;

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            if (bundle.containsKey("stacks")) {
                Map<String, Stack<String>> stacks = BundleHelper.getSerializable(bundle, "stacks", HashMap.class);
                for (Map.Entry<String, Stack<String>> entry : stacks.entrySet()) {
                    // Tabs must be added again before restore: each saved tab key needs an
                    // existing stack, which is refilled in place rather than replaced.
                    tabStacks.get(entry.getKey()).clear();
                    tabStacks.get(entry.getKey()).addAll((Collection<? extends String>) entry.getValue());
                }
            }

            // Restored fragments are bound to this host instance, which may be a newly created
            // view.
            List<Fragment> activeFragments = getActiveFragments();
            for (Fragment fragment : activeFragments) {
                ((DialogHost) fragment).setNavigationTabHost(this);
            }

            // Skipped when no stacked fragment is found. If the saved tab is already selected no
            // tab-change event would fire, so its top fragment is shown directly; otherwise
            // setCurrentTabByTag leads to onTabChanged.
            if (activeFragments.size() > 0) {
                String currentTabId = bundle.getString("currentTabId");

                if (getCurrentTabTag().equals(currentTabId)) {
                    showFragment(tabStacks.get(currentTabId).lastElement());
                } else {
                    setCurrentTabByTag(currentTabId);
                }
            }

            // The base state nested under "instanceState" is what TabHost itself restores.
            superState = BundleHelper.getParcelable(bundle, "instanceState");
        }

        super.onRestoreInstanceState(superState);
    }

    /**
     * 画面遷移スタックを{@code Bundle}化する
     *
     * @return 画面遷移スタックの{@code Bundle}
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the base state with the selected tab tag and all stacks; the HashMap of Stacks is
        // stored as a Serializable.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString("currentTabId", getCurrentTabTag());
        bundle.putSerializable("stacks", (HashMap) tabStacks);

        return bundle;
    }

    /**
     * ひな形メソッド
     *
     * @param tabId 選択されたタブのID
     */
    @Override
    public void onTabChanged(String tabId) {
        // The stack is updated and shown before the outside listener hears of the change, so the
        // listener can already query getCurrentTabFragment.
        showTab(tabId);

        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * 指定したタブ変更監視のリスナーを設定する
     *
     * @param listener タブ変更監視リスナ
     */
    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        // Keeps the outside listener apart so it never displaces this host as TabHost's own
        // listener.
        tabChangeListener = listener;
    }

    /**
     * setup override Deprecated
     */
    @Deprecated
    @Override
    public void setup() {
        // Forces callers through initFragments, which supplies the FragmentManager and container
        // this class needs.
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    /**
     * 表示用タブのファクトリ <br />
     * Fragmentを使う場合は特に使用しないためダミー動作をさせる。
     */
    private static class EmptyTabContentFactory implements TabHost.TabContentFactory {

        /**
         * TabHost Context
         */
        private final Context context;

        /**
         * コンストラクタ
         *
         * @param context Context
         */
        public EmptyTabContentFactory(final Context context) {
            this.context = context;
        }

        /**
         * Zero minimum size keeps this placeholder view from asking for room of its own.
         */
        @Override
        public View createTabContent(String tag) {
            final View view = new View(this.context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /**
     * TabInfo
     */
    private static class TabInfo {

        /**
         * Root fragment tag: tab tag followed by the class name.
         */
        private final String tag;

        private final Class<? extends DialogHost> fragmentClass;

        /**
         * May be null; findOrCreateFragment then gives the fragment an empty Bundle.
         */
        private final Bundle arguments;

        TabInfo(String tag, Class<? extends DialogHost> fragmentClass, Bundle arguments) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }

    }

}
