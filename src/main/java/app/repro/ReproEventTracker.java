/*
 * Turns screen navigation, successful orders and lifecycle callbacks into analytics events and
 * user-profile values sent through ReproUtils. Each callback maps a Screen to a string resource id
 * for the event name. In onScreenData the mapping uses the screen's ordinal and the runtime type
 * of the order object instead. Properties such as login state, trade type, product code and app
 * mode go into a HashMap that is passed along with the event. Several Property flags work as
 * once-only switches: the first-time event or profile value is sent while the flag reads false,
 * then the flag is set true so later calls skip it. sendScreenTransitionEvent is shared by
 * onTransition and onCreated, and it reads ScreenEventDispatcher's current screen to suppress
 * repeats.
 */
package app.repro;

import android.os.Bundle;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.navigator.AccountUtils;
import app.navigator.LoggingScreenEventListener;
import app.navigator.ScreenEventDispatcher;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenUtils;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.STOrderInputType;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.ark.models.OTCEXStreamingOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STMarketOrder;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.NotificationChannelUtils;

/**
 * LoggingScreenEventListenerの具象クラス
 */
final class ReproEventTracker extends LoggingScreenEventListener {

    /**
     * Reports a view of one of six top-level screens. Nothing is sent when the target equals the
     * dispatcher's current screen, or when both screens pass ScreenUtils.isScreenAvailable.
     * Example: if the current screen is Rate and the target is Chart, and both pass the check, no
     * event goes out. Only Trade and AccountMargin attach is_login; the other four send an empty
     * map. args is used only in the debug log.
     */
    private void sendScreenTransitionEvent(Screen screen, Bundle args) {
        DebugLog.debug("ReproUtils", String.format("onTransitionTradeActivityTab(%s, %s)",//
            screen.name(), args));

        // The comparison uses whatever the dispatcher holds at call time. If the dispatcher has
        // already switched to the new screen before this runs, screen equals previous and the
        // method always returns early.
        Screen previous = ScreenEventDispatcher.getInstance().getScreen();

        if (screen == previous) {
            // 同一画面の場合は送信しない
            return;
        }

        // Suppression needs both checks to pass. If either side fails isScreenAvailable, the event
        // is sent.
        if (ScreenUtils.isScreenAvailable(screen) && ScreenUtils.isScreenAvailable(previous)) {
            // 遷移元・遷移先がともに対象画面の場合は送信しない
            return;
        }

        // propertyを作る
        Map<String, Object> properties = new HashMap<>();

        DebugLog.debug("ReproUtils", String.format("onTransitionScreen(%s, %s)",//
            screen.name(), args));

        // イベント間違えないように
        int eventResId;
        int eventShowSeldaRex = R.string.repro_event_show_seldarex;
        int eventShowRate = R.string.repro_event_show_rate;
        int eventShowChart = R.string.repro_event_show_chart;
        int eventShowMarket = R.string.repro_event_show_market;

        // kpi属性対応
        int propIsLogin = R.string.repro_property_is_login; // TRADE, ACCOUNTでは必須
        // Login state is read from Session only in the branches that need it. It is read fresh on
        // each call, so it reflects the session at the moment of the transition.
        boolean isLoggedIn;

        // Any screen outside these six returns without tracking. This includes MarketSwap and
        // MarketEconomic, so onCreated passes Screen.Market in their place.
        switch (screen) {
            case Trade:
                eventResId = R.string.repro_event_show_trade;
                isLoggedIn = Session.getInstance().isLogin();
                properties.put(ReproUtils.getStringRes(propIsLogin), ReproUtils.toYesNo(isLoggedIn));
                break;
            case SeldaRex:
                eventResId = eventShowSeldaRex;
                break;
            case Rate:
                eventResId = eventShowRate;
                break;
            case Chart:
                eventResId = eventShowChart;
                break;
            case Market:
                eventResId = eventShowMarket;
                break;
            case AccountMargin:
                eventResId = R.string.repro_event_show_account_margin;
                isLoggedIn = Session.getInstance().isLogin();
                properties.put(ReproUtils.getStringRes(propIsLogin), ReproUtils.toYesNo(isLoggedIn));
                break;
            default:
                return;
        }
        // The event name is the resolved string resource, not the raw id. The map may be empty
        // here.
        ReproUtils.trackWithProperties(ReproUtils.getStringRes(eventResId), properties);
    }

    /**
     * Tracks a successful order. The branch is picked by screen.ordinal(), not by the enum
     * constant. Adding, removing or reordering Screen constants therefore changes which screens
     * reach which branch, with no compile error. Inside a branch, the runtime type of data decides
     * trade_type and where the symbol comes from. An unmatched type returns with no event and no
     * flag change. After the switch, mode is added, dealing events are sent, and the once-only
     * profile flags are updated.
     */
    @Override
    public void onScreenData(final Screen screen, final Object data) {
        // 注文の成功時にトラッキングを行う
        Map<String, Object> properties = new HashMap<>();
        DebugLog.debug("ReproUtils", String.format("onOrderSucceeded(%s, %s)",//
            screen.name(), data.getClass().getSimpleName()));

        int propTradeType = R.string.repro_property_trade_type;
        int propProductId = R.string.repro_property_product_id;

        // Any branch that never calls isExOrder() leaves this false, so the order counts as FX in
        // the profile step at the end. That covers 26, 28, 29/32, 30/33, 31/34, 19, 20, and the
        // OCO and IFD/IFO paths of 24 and 25.
        boolean isExOrder = false;
        // Every path that reaches a product_id put has assigned symbol. Java's definite-assignment
        // check enforces this, so a new type branch must set it or return.
        Symbol symbol;
        // 画面の序数で注文の種類を判定する
        switch (screen.ordinal()) {
            case 10:
            case 12: {
                // speed is written first as a default. The GroupSettlementOrder and MPC
                // SingleOrder paths then put under the same key, and HashMap.put replaces the
                // value. A matching SingleOrder therefore ends with bit_match, not speed.
                properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                    .getStringRes(R.string.repro_trade_type_speed));

                // This is true for the three streaming order types and for MPC market
                // SingleOrders. It stays false for GroupSettlementOrder, so a group settlement
                // never sets the speed-order profile value.
                boolean isSpeedTrade = false;
                // The instanceof chain stops at the first match. If an object matches more than
                // one check, the order of these tests decides how it is classified.
                if (data instanceof OTCFXStreamingOrder) {
                    OTCFXStreamingOrder order = (OTCFXStreamingOrder) data;
                    symbol = order.getSymbol();
                    isSpeedTrade = true;
                } else if (data instanceof OTCFXStreamingOcoOrder) {
                    OTCFXStreamingOcoOrder order = (OTCFXStreamingOcoOrder) data;
                    symbol = order.getSymbol();
                    isSpeedTrade = true;
                } else if (data instanceof OTCEXStreamingOrder) {
                    OTCEXStreamingOrder order = (OTCEXStreamingOrder) data;
                    symbol = order.getSymbol();
                    isExOrder = order.isExOrder();
                    isSpeedTrade = true;
                } else if (data instanceof GroupSettlementOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType),//
                        ReproUtils.getStringRes(R.string.repro_trade_type_group_settlement));
                    GroupSettlementOrder order = (GroupSettlementOrder) data;
                    symbol = order.getSymbol();
                } else if (data instanceof SingleOrder) {
                    SingleOrder order = (SingleOrder) data;
                    // Only SingleOrders with MPC_MARKET_ORDER are tracked on these screens. Any
                    // other execution condition returns before any event is sent.
                    if (order.getExecutionConditionType() == ExecutionConditionType.MPC_MARKET_ORDER) {
                        properties.put(ReproUtils.getStringRes(propTradeType),//
                            ReproUtils.getStringRes(R.string.repro_trade_type_bit_match));
                        symbol = order.getSymbol();
                        isExOrder = order.isExOrder();
                        isSpeedTrade = true;
                    } else {
                        logUnhandledOrder(data);
                        return;
                    }
                } else {
                    logUnhandledOrder(data);
                    return;
                }

                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                // The speed-order profile value is set once. After the flag is flipped, later
                // speed trades skip this block, but they still get the dealing events below.
                if (isSpeedTrade && !Property.isReproIsFirstSpeedTrade()) {
                    // スピード注文の初回のみユーザプロパティに設定する
                    ReproUtils.setUserProfileString(
                        ReproUtils.getStringRes(R.string.repro_user_profile_dealing_speed_order),
                        ReproUtils.toYesNo(true)
                    );
                    Property.setReproIsFirstSpeedTrade(true);
                }
                break;
            }
            // data is cast without a check. On this screen it must be an STMarketOrder, otherwise
            // a ClassCastException is thrown before anything is tracked.
            case 67: {
                properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                    .getStringRes(R.string.repro_trade_type_market));
                STMarketOrder marketOrder = (STMarketOrder) data;
                symbol = marketOrder.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                isExOrder = marketOrder.isExOrder();
                break;
            }
            // Unlike 10/12, there is no default trade type here; each matched type writes its own.
            // The OTCFXStreamingOcoOrder path does not read isExOrder, so it counts as FX.
            case 24: {
                if (data instanceof StreamingOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                        .getStringRes(R.string.repro_trade_type_streaming));
                    StreamingOrder order = (StreamingOrder) data;
                    symbol = order.getSymbol();
                    isExOrder = order.isExOrder();
                } else if (data instanceof OTCFXStreamingOcoOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                        .getStringRes(R.string.repro_trade_type_streaming));
                    OTCFXStreamingOcoOrder order = (OTCFXStreamingOcoOrder) data;
                    symbol = order.getSymbol();
                } else if (data instanceof SingleOrder) {
                    SingleOrder order = (SingleOrder) data;
                    if (order.getExecutionConditionType() == ExecutionConditionType.MPC_MARKET_ORDER) {
                        properties.put(ReproUtils.getStringRes(propTradeType),//
                            ReproUtils.getStringRes(R.string.repro_trade_type_bit_match));
                        symbol = order.getSymbol();
                        isExOrder = order.isExOrder();
                    } else {
                        logUnhandledOrder(data);
                        return;
                    }
                } else {
                    logUnhandledOrder(data);
                    return;
                }
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // SingleOrder is tracked as limit without the execution-condition check used in 24.
            // IFD and IFO orders get their own trade types and always count as FX.
            case 25: {
                if (data instanceof SingleOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                        .getStringRes(R.string.repro_trade_type_limit));
                    SingleOrder order = (SingleOrder) data;
                    symbol = order.getSymbol();
                    isExOrder = order.isExOrder();
                } else if (data instanceof OTCFXIfdOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType),
                        ReproUtils.getStringRes(R.string.repro_trade_type_ifd));
                    OTCFXIfdOrder order = (OTCFXIfdOrder) data;
                    symbol = order.getSymbol();
                } else if (data instanceof OTCFXIfoOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType),
                        ReproUtils.getStringRes(R.string.repro_trade_type_ifo));
                    OTCFXIfoOrder order = (OTCFXIfoOrder) data;
                    symbol = order.getSymbol();
                } else {
                    logUnhandledOrder(data);
                    return;
                }
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // This cast is unchecked, so data must be an OcoOrder. It reads isExOrder, unlike the
            // OCO branch for 31/34.
            case 27: {
                properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                    .getStringRes(R.string.repro_trade_type_oco));
                OcoOrder order = (OcoOrder) data;
                symbol = order.getSymbol();
                isExOrder = order.isExOrder();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // These cast directly to OTCFXIfdOrder and OTCFXIfoOrder. With no EX check, they
            // always count as FX.
            case 26: {
                properties.put(ReproUtils.getStringRes(propTradeType),
                    ReproUtils.getStringRes(R.string.repro_trade_type_ifd));
                OTCFXIfdOrder order = (OTCFXIfdOrder) data;
                symbol = order.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            case 28: {
                properties.put(ReproUtils.getStringRes(propTradeType),
                    ReproUtils.getStringRes(R.string.repro_trade_type_ifo));
                OTCFXIfoOrder order = (OTCFXIfoOrder) data;
                symbol = order.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // Same type tests as 24, minus the OCO type and without reading isExOrder. Every order
            // matched here counts as FX.
            case 29:
            case 32: {
                if (data instanceof StreamingOrder) {
                    properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                        .getStringRes(R.string.repro_trade_type_streaming));
                    StreamingOrder order = (StreamingOrder) data;
                    symbol = order.getSymbol();
                } else if (data instanceof SingleOrder) {
                    SingleOrder order = (SingleOrder) data;
                    if (order.getExecutionConditionType() == ExecutionConditionType.MPC_MARKET_ORDER) {
                        properties.put(ReproUtils.getStringRes(propTradeType),//
                            ReproUtils.getStringRes(R.string.repro_trade_type_bit_match));
                        symbol = order.getSymbol();
                    } else {
                        logUnhandledOrder(data);
                        return;
                    }
                } else {
                    logUnhandledOrder(data);
                    return;
                }
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // This is an unchecked cast to SingleOrder, with no execution-condition filter.
            case 30:
            case 33: {
                properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                    .getStringRes(R.string.repro_trade_type_limit));
                SingleOrder order = (SingleOrder) data;
                symbol = order.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            case 31:
            case 34: {
                properties.put(ReproUtils.getStringRes(propTradeType), ReproUtils
                    .getStringRes(R.string.repro_trade_type_oco));
                OcoOrder order = (OcoOrder) data;
                symbol = order.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // A group settlement reached through this ordinal is labelled the same way as in
            // 10/12, but it is never treated as a speed trade.
            case 19: {
                properties.put(ReproUtils.getStringRes(propTradeType),
                    ReproUtils.getStringRes(R.string.repro_trade_type_group_settlement));
                GroupSettlementOrder groupSettlementOrder = (GroupSettlementOrder) data;
                symbol = groupSettlementOrder.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // data here is a Position rather than an order object. Its symbol supplies the product
            // id and the trade type is quick settlement.
            case 20: {
                properties.put(ReproUtils.getStringRes(propTradeType),
                    ReproUtils.getStringRes(R.string.repro_trade_type_quick_settlement));
                Position position = (Position) data;
                symbol = position.getSymbol();
                properties.put(ReproUtils.getStringRes(propProductId), symbol.getCode());
                break;
            }
            // Any other ordinal returns before the mode property, events or flags are touched.
            default:
                DebugLog.debug("ReproUtils", String.format("skip onOrderSucceeded(%s, %s)",//
                        screen.name(),//
                        data));
                return;
        }

        // Added after the switch, so every tracked order carries mode alongside trade_type and
        // product_id.
        properties.put(ReproUtils.getStringRes(R.string.repro_property_mode), ReproUtils.getAppModeLabel());

        // On the very first tracked order, first_dealing is sent before dealing with the same map.
        // After that, only dealing is sent.
        if (!Property.isReproIsFirstDealing()) {
            ReproUtils.trackWithProperties(ReproUtils.getStringRes(R.string.repro_event_first_dealing), properties);
            Property.setReproIsFirstDealing(true);
        }
        ReproUtils.trackWithProperties(ReproUtils.getStringRes(R.string.repro_event_dealing), properties);

        // This and the next block test opposite values of isExOrder, so at most one runs per call.
        // Each profile value is set at most once, and only while its flag is false.
        if (isExOrder && !Property.isReproIsFirstExOrder()) {
            // EXだけユーザプロパティに設定する（一回のみ）
            ReproUtils.setUserProfileString(
                ReproUtils.getStringRes(R.string.repro_user_profile_ex_order),
                ReproUtils.toYesNo(true)
            );
            Property.setReproIsFirstExOrder(true);
        }

        if (!isExOrder && !Property.isReproIsFirstFxOrder()) {
            // FXだけユーザプロパティに設定する（一回のみ）
            ReproUtils.setUserProfileString(
                ReproUtils.getStringRes(R.string.repro_user_profile_fx_order),
                ReproUtils.toYesNo(true)
            );
            Property.setReproIsFirstFxOrder(true);
        }
    }

    private void logUnhandledOrder(Object data) {
        // 何もしない
    }

    /**
     * Tracks four login-flow screens by name only, with no properties. Every other screen returns
     * without an event.
     */
    @Override
    public void onScreenChanged(final Screen screen) {
        // ログイン関連の画面遷移のタイミングでトラッキングを行う
        DebugLog.debug("ReproUtils", String.format("onLoginFlow(%s)", screen.name()));

        int eventResId;
        int eventScreenTerms = R.string.repro_event_show_terms_of_use;
        int eventScreenDisclaimer = R.string.repro_event_show_disclaimer;
        int eventNewInfoPopup = R.string.repro_event_show_new_information;
        int eventNewInfoList = R.string.repro_event_show_new_information_list;

        switch (screen) {
            case AgreementService:
                // 利用規約
                eventResId = eventScreenTerms;
                break;
            case AgreementDisclaimer:
                eventResId = eventScreenDisclaimer;
                break;
            case CompulsorilyInformationPopup:
                // 新着情報ポップアップ
                eventResId = eventNewInfoPopup;
                break;
            case CompulsorilyInformation:
                // 新着情報一覧
                eventResId = eventNewInfoList;
                break;
            default:
                return;
        }
        ReproUtils.track(ReproUtils.getStringRes(eventResId));
    }

    /**
     * Maps drawer selections onto screen-view tracking. Six screens go through
     * sendScreenTransitionEvent unchanged, two market sub-screens are reported as Market, and
     * ExecutionList is tracked directly. properties is used only on the ExecutionList path.
     */
    @Override
    public void onCreated(final Screen screen, final Bundle args) {
        // ドロワーメニュー選択のタイミングでトラッキングを行う
        Map<String, Object> properties = new HashMap<>();

        DebugLog.debug("ReproUtils", String.format("onDrawerMenuSelected(%s, %s)",//
            screen.name(), args));

        switch (screen) {
            case Trade:
            case SeldaRex:
            case Rate:
            case Chart:
            case Market:
            case AccountMargin:
                sendScreenTransitionEvent(screen, args);
                break;
            // Because Market replaces the selected screen, the same-screen check compares Market
            // with the dispatcher's current screen. Choosing this item while Market is already
            // current sends nothing.
            case MarketSwap:
                // スワップポイント
                sendScreenTransitionEvent(Screen.Market, args);
                break;
            case MarketEconomic:
                // 注目経済指標
                sendScreenTransitionEvent(Screen.Market, args);
                break;
            // ExecutionList skips sendScreenTransitionEvent and its suppression checks. It always
            // sends the show_trade event name, the same one Trade uses, with is_login read from
            // Session at this moment.
            case ExecutionList:
                // 取引履歴
                properties.put(ReproUtils.getStringRes(R.string.repro_property_is_login),
                    ReproUtils.toYesNo(Session.getInstance().isLogin()));
                ReproUtils.trackWithProperties(ReproUtils.getStringRes(R.string.repro_event_show_trade),
                    properties);
                return;
            default:
                DebugLog.debug("ReproUtils", String.format("skip onDrawerMenuSelected(%s, %s)",//
                    screen.name(), args));
                return;
        }
    }

    /**
     * The superclass handling runs first. Anything it changes happens before
     * sendScreenTransitionEvent reads the dispatcher's current screen.
     */
    @Override
    public void onTransition(final Screen screen, final Bundle args) {
        super.onTransition(screen, args);
        sendScreenTransitionEvent(screen, args);
    }

    /**
     * Shares its profile key with onResume. Whichever of the two runs last decides the stored
     * notification group value.
     */
    @Override
    public void onMarketingGroupUpdated(final String group) {
        // マーケティンググループをユーザプロパティにセットする
        ReproUtils.setUserProfileString(
            ReproUtils.getStringRes(R.string.repro_user_profile_notification_group),
            ReproUtils.getNotificationGroupProfileString(group)
        );
    }

    /**
     * EX and ST each have their own once-only flag; any other mode sets neither. The using_mode
     * profile value after the mode checks is written on every call, whatever the flags hold.
     */
    @Override
    public void onInit() {
        if (Property.getAppMode() == AppMode.EX) {
            if (!Property.isReproIsFirstExMode()) {
                // EXモードの初回のみユーザプロパティに設定する
                ReproUtils.setUserProfileString(
                    ReproUtils.getStringRes(R.string.repro_user_profile_ex_mode),
                    ReproUtils.toYesNo(true)
                );
                Property.setReproIsFirstExMode(true);
            }
        } else if (Property.getAppMode() == AppMode.ST) {
            if (!Property.isReproIsFirstStMode()) {
                // STモードの初回のみユーザプロパティに設定する
                ReproUtils.setUserProfileString(
                    ReproUtils.getStringRes(R.string.repro_user_profile_st_mode),
                    ReproUtils.toYesNo(true)
                );
                Property.setReproIsFirstStMode(true);
            }
        }

        // 利用形態をユーザプロパティにセットする
        ReproUtils.setUserProfileString(
            ReproUtils.getStringRes(R.string.repro_user_profile_using_mode),
            ReproUtils.getAppModeLabel()
        );
    }

    /**
     * Reads the group from Property instead of a parameter, then sends the home event on every
     * call, with no once-only flag.
     */
    @Override
    public void onResume() {
        // 未ログイン時ホーム画面
        ReproUtils.setUserProfileString(
            ReproUtils.getStringRes(R.string.repro_user_profile_notification_group),
            ReproUtils.getNotificationGroupProfileString(Property.getMarketingNotificationGroup())
        );

        ReproUtils.track(ReproUtils.getStringRes(R.string.repro_event_show_home_not_login));
    }

    /**
     * Screen hook for walkthrough, account-opening and ST screens. Each case either returns early
     * or picks an event id, and then a single trackWithProperties call at the end sends it.
     * properties holds at most is_login.
     */
    @Override
    protected void logTransition(final Screen screen, final Bundle args) {
        // 画面毎に色々トラッキング処理を行う
        Map<String, Object> properties = new HashMap<>();

        // Shared locals that the cases fill in. The switch must assign eventResId on every path
        // that falls through to the final track call.
        int eventResId;
        boolean isLoginStatus;
        BuySellType type;
        int tabPosition;
        STOrderInputType inputType;

        // ST欄
        int eventShowList = R.string.st_repro_event_show_list;
        int eventShowAsset = R.string.st_repro_event_show_assets;
        int eventShowExecutionList = R.string.st_repro_event_show_tradingHistory;
        int eventShowCashflowList = R.string.st_repro_event_show_depositWithdrawalHistory;
        int eventShowDeposit = R.string.st_repro_event_show_deposit_yen;
        int eventShowWithdraw = R.string.st_repro_event_show_withdrawal_yen;
        int eventShowDepositCurrency = R.string.st_repro_event_show_deposit_currency;
        int eventShowWithdrawCurrency = R.string.st_repro_event_show_withdrawal_currency;
        int eventShowDetail = R.string.st_repro_event_show_detail;
        int eventShowBuy = R.string.st_repro_event_show_buy;
        int eventShowSell = R.string.st_repro_event_show_sell;
        int eventShowConfirmBuy = R.string.st_repro_event_show_confirm_buy;
        int eventShowConfirmSell = R.string.st_repro_event_show_confirm_sell;
        int eventDealingBuyAmout = R.string.st_repro_event_dealing_buy_amount;
        int eventDealingBuyQuantity = R.string.st_repro_event_dealing_buy_quantity;
        int eventDealingSellAmout = R.string.st_repro_event_dealing_sell_amount;
        int eventDealingSellQuantity = R.string.st_repro_event_dealing_sell_quantity;

        // kpi属性対応
        int propIsLogin = R.string.repro_property_is_login;

        switch (screen) {
            case WalkThrough:
                // For walkthrough screens the caller chooses the event, whose resource id travels
                // in the bundle under "event". With no bundle, nothing is tracked.
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                eventResId = args.getInt("event");
                break;
            case ST_WALK_THROUGH:
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                // ST用
                eventResId = args.getInt("event");
                break;
            case OpenAccount:
                // 口座開設
                eventResId = R.string.repro_event_show_account_creation;
                break;
            case ST_PRODUCT_LIST:
                // 銘柄一覧
                eventResId = eventShowList;
                isLoginStatus = Session.getInstance().isLogin();
                properties.put(ReproUtils.getStringRes(propIsLogin), ReproUtils.toYesNo(isLoginStatus));
                break;
            case ST_PRODUCT_DETAIL:
                // 銘柄詳細
                eventResId = eventShowDetail;
                isLoginStatus = Session.getInstance().isLogin();
                properties.put(ReproUtils.getStringRes(propIsLogin), ReproUtils.toYesNo(isLoginStatus));
                break;
            case ST_ASSETS:
                // ST残高
                eventResId = eventShowAsset;
                isLoginStatus = Session.getInstance().isLogin();
                properties.put(ReproUtils.getStringRes(propIsLogin), ReproUtils.toYesNo(isLoginStatus));
                break;
            case ST_TRADE_OPEN_MARKET:
                // 買付・売付
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                // Anything other than BUY counts as a sell and carries no is_login. That includes
                // a missing key, which makes getSerializable return null.
                type = (BuySellType) args.getSerializable("buySellType");
                if (type == BuySellType.BUY) {
                    // 買付注文
                    eventResId = eventShowBuy;
                    isLoginStatus = Session.getInstance().isLogin();
                    properties.put(ReproUtils.getStringRes(propIsLogin),
                        ReproUtils.toYesNo(isLoginStatus));
                } else {
                    // 売付注文
                    eventResId = eventShowSell;
                }
                break;
            case ST_TRADE_OPEN_MARKET_CONFIRM:
                // 買付確認・売付確認
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                // Same buy/sell split as the order screen, but neither confirm event attaches
                // is_login.
                type = (BuySellType) args.getSerializable("buySellType");
                if (type == BuySellType.BUY) {
                    // 買付確認
                    eventResId = eventShowConfirmBuy;
                } else {
                    // 売付確認
                    eventResId = eventShowConfirmSell;
                }
                break;
            case ST_TRADE_OPEN_MARKET_COMPLETE:
                // 買付完了・売付完了
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                type = (BuySellType) args.getSerializable("buySellType");
                // Two flags choose one of four dealing events. Example: BUY with AMOUNT gives
                // buy_amount, and SELL with a missing input type (null, not AMOUNT) gives
                // sell_quantity.
                inputType = (STOrderInputType) args.getSerializable("orderInputType");

                // 買付
                if (type == BuySellType.BUY) {
                    if (inputType == STOrderInputType.AMOUNT) {
                        // 買付 金額指定
                        eventResId = eventDealingBuyAmout;
                    } else {
                        // 買付 数量指定
                        eventResId = eventDealingBuyQuantity;
                    }
                }
                // 売付
                else {
                    if (inputType == STOrderInputType.AMOUNT) {
                        // 売付 金額指定
                        eventResId = eventDealingSellAmout;
                    } else {
                        // 売付 数量指定
                        eventResId = eventDealingSellQuantity;
                    }
                }
                break;
            case ST_EXECUTION_LIST:
                // 取引履歴
                eventResId = eventShowExecutionList;
                break;
            case ST_CASHFLOW_LIST:
                // 入出金明細
                eventResId = eventShowCashflowList;
                break;
            case ST_DEPOSIT:
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                // A missing key reads as 0, so it is tracked as a yen deposit. Any other value,
                // for example 1, selects the currency event.
                tabPosition = args.getInt("tabPosition", 0);
                if (tabPosition == 0) {
                    // 入金 日本円
                    eventResId = eventShowDeposit;
                } else {
                    // 入金 現地通貨
                    eventResId = eventShowDepositCurrency;
                }
                break;
            case ST_WITHDRAW:
                if (args == null) {
                    DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s)",//
                        screen.name()));
                    return;
                }

                // Same tab rule as deposit: 0 or a missing key means yen, anything else means
                // currency.
                tabPosition = args.getInt("tabPosition", 0);
                if (tabPosition == 0) {
                    // 出金 日本円
                    eventResId = eventShowWithdraw;
                } else {
                    // 出金 現地通貨
                    eventResId = eventShowWithdrawCurrency;
                }
                break;
            // Screens not listed, including the top-level ones handled by
            // sendScreenTransitionEvent, are skipped here.
            default:
                DebugLog.debug("ReproUtils", String.format("skip onTransitionScreen(%s, %s)", //
                    screen.name(), args));
                return;
        }

        ReproUtils.trackWithProperties(ReproUtils.getStringRes(eventResId), properties);
    }

    /**
     * On every call this sets the user id from AccountUtils.computeAccountCode and refreshes three
     * profile values. temp_open_account is always written as yes. It then sends the login events,
     * which carry the app mode.
     */
    @Override
    public void onPause() {
        // ユーザIDの設定
        ReproUtils.setUserId(AccountUtils.computeAccountCode());
        ReproUtils.setUserProfileString(ReproUtils.getStringRes(R.string.repro_user_profile_os),
            ReproUtils.getStringRes(R.string.repro_user_profile_os_value));
        // プッシュ通知の許可状態
        ReproUtils.setUserProfileString(
            ReproUtils.getStringRes(R.string.repro_user_profile_allow_push_notification),
            ReproUtils.toYesNo(NotificationChannelUtils.isNotificationEnabled(
                ArkApplication_.getInstance())));
        // 仮口座開設完了
        ReproUtils.setUserProfileString(
            ReproUtils.getStringRes(R.string.repro_user_profile_temp_open_account),
            ReproUtils.toYesNo(true));

        // ログイン系イベント
        Map<String, Object> properties = new HashMap<>();
        properties.put(ReproUtils.getStringRes(R.string.repro_property_mode), ReproUtils.getAppModeLabel());
        // first_login goes out once, before the first login event, with the same map. Every later
        // call sends only login.
        if (!Property.isReproIsFirstLogin()) {
            ReproUtils.trackWithProperties(ReproUtils.getStringRes(R.string.repro_event_first_login), properties);
            Property.setReproIsFirstLogin(true);
        }
        ReproUtils.trackWithProperties(ReproUtils.getStringRes(R.string.repro_event_login), properties);
    }
}
