/*
 * String names for the messages that cross the native bridge between the app and the Jalnonix web
 * app in a WebView. Constants prefixed EVENT_ name messages the web app raises, and constants
 * prefixed ACTION_ name messages sent to it, as the grouping comments state. Each value is
 * "jalnonix:" followed by colon-separated segments that run from feature to detail, and no two
 * constants share a value. They are static final String literals, so Java inlines them into every
 * class that reads them, and a changed value takes effect only once those classes are recompiled.
 */
package tv.jalnonix.player.bridge;

/**
 * File documentation for definitions of constant and other
 * related elements.
 *
 */
public class JalnonixBridgeConstants
{
    /** The bridge events for the platform.*/
    @Deprecated
    public static final String JALNONIX_EVENT_UPDATE = "jalnonix:update";
    /**
     * Sent by the WebView once the Jalnonix app has loaded; the update event above is deprecated, so
     * new handling should key off the more specific events instead.
     */
    public static final String JALNONIX_EVENT_READY = "jalnonix:ready";
    /**
     * Top-level failure counterpart of the ready event. It has no "player" segment, so
     * "jalnonix:fail" and "jalnonix:player:fail" are separate messages.
     */
    public static final String JALNONIX_EVENT_FAIL = "jalnonix:fail";

    /**
     * Player lifecycle events sit one segment deeper, under "jalnonix:player:". The player log
     * action uses the same prefix, so the prefix alone does not tell an event from an action.
     */
    public static final String JALNONIX_EVENT_PLAYER_READY = "jalnonix:player:ready";
    public static final String JALNONIX_EVENT_PLAYER_FAIL = "jalnonix:player:fail";
    /**
     * Lobby enter and leave form a pair that differs only in the last segment.
     */
    public static final String JALNONIX_EVENT_PLAYER_LOBBY_ENTER = "jalnonix:player:lobby:enter";
    public static final String JALNONIX_EVENT_PLAYER_LOBBY_LEAVE = "jalnonix:player:lobby:leave";

    public static final String JALNONIX_EVENT_OPEN_URL = "jalnonix:open:url";
    public static final String JALNONIX_EVENT_PLAYER_CLOSE = "jalnonix:player:close";

    /**
     * Keyboard events come in will/did pairs for show, hide and frame change. The frame-change
     * values leave out the word frame that the constant names carry and are just "willchange" and
     * "didchange".
     */
    public static final String JALNONIX_EVENT_KEYBOARD_WILL_SHOW = "jalnonix:keyboard:willshow";
    public static final String JALNONIX_EVENT_KEYBOARD_DID_SHOW = "jalnonix:keyboard:didshow";
    public static final String JALNONIX_EVENT_KEYBOARD_WILL_HIDE = "jalnonix:keyboard:willhide";
    public static final String JALNONIX_EVENT_KEYBOARD_DID_HIDE = "jalnonix:keyboard:didhide";
    public static final String JALNONIX_EVENT_KEYBOARD_FRAME_WILLCHANGE = "jalnonix:keyboard:willchange";
    public static final String JALNONIX_EVENT_KEYBOARD_FRAME_DIDCHANGE = "jalnonix:keyboard:didchange";

    public static final String JALNONIX_EVENT_TARGETS_INIT = "jalnonix:targets:init";
    public static final String JALNONIX_EVENT_ADS_SHOW = "jalnonix:ads:show";

    public static final String JALNONIX_EVENT_LOADER_HIDE = "jalnonix:loader:hide";
    public static final String JALNONIX_EVENT_LOADER_SHOW = "jalnonix:loader:show";
    public static final String JALNONIX_EVENT_LOADER_TIMEOUT = "jalnonix:loader:timeout";

    /**
     * Shares the "jalnonix:ui:" namespace with the floating button and panel actions further down.
     */
    public static final String JALNONIX_EVENT_UI_STREAMS_OVERVIEW = "jalnonix:ui:streams:overview";

    /**
     * The authentication events share the "jalnonix:authentication:" namespace with the
     * authenticate action, while the constant names shorten that segment to AUTH.
     */
    public static final String JALNONIX_EVENT_AUTH_INIT = "jalnonix:authentication:init";
    public static final String JALNONIX_EVENT_AUTH_REQUIRED = "jalnonix:authentication:required";
    public static final String JALNONIX_EVENT_AUTH_SUCCESS = "jalnonix:authentication:success";
    public static final String JALNONIX_EVENT_AUTH_FAIL = "jalnonix:authentication:fail";
    public static final String JALNONIX_EVENT_AUTH_CLEAR = "jalnonix:authentication:clear";

    /**
     * Channel stream values start with "jalnonix:channels:streams:", so they stay distinct from
     * the plain stream events below, which use the same init verb.
     */
    public static final String JALNONIX_EVENT_CHANNELS_STREAMS_INIT = "jalnonix:channels:streams:init";
    public static final String JALNONIX_EVENT_CHANNELS_STREAMS_PUBLISH = "jalnonix:channels:streams:publish";
    public static final String JALNONIX_EVENT_CHANNELS_STREAMS_UNPUBLISH = "jalnonix:channels:streams:unpublish";

    public static final String JALNONIX_EVENT_STREAMS_INIT = "jalnonix:streams:init";
    public static final String JALNONIX_EVENT_STREAMS_UPDATE = "jalnonix:streams:update";
    public static final String JALNONIX_EVENT_STREAMS_DELETE = "jalnonix:streams:delete";
    public static final String JALNONIX_EVENT_STREAMS_STATS = "jalnonix:streams:stats";
    public static final String JALNONIX_EVENT_MEDIA_INIT = "jalnonix:media:init";
    public static final String JALNONIX_EVENT_MEDIA_UPDATE = "jalnonix:media:update";
    public static final String JALNONIX_EVENT_MEDIA_DELETE = "jalnonix:media:delete";
    public static final String JALNONIX_EVENT_MEDIA_PLAY = "jalnonix:media:play";

    /**
     * Avatars have only this stats event, and the avatars trigger is listed with the actions.
     */
    public static final String JALNONIX_EVENT_AVATARS_STATS = "jalnonix:avatars:stats";

    public static final String JALNONIX_EVENT_EMOJIS_INIT = "jalnonix:emojis:init";
    public static final String JALNONIX_EVENT_EMOJIS_UPDATE = "jalnonix:emojis:update";
    public static final String JALNONIX_EVENT_EMOJIS_STATS = "jalnonix:emojis:stats";

    public static final String JALNONIX_EVENT_QUIZ_INIT = "jalnonix:quiz:init";
    public static final String JALNONIX_EVENT_QUIZ_UPDATE = "jalnonix:quiz:update";
    public static final String JALNONIX_EVENT_QUIZ_DELETE = "jalnonix:quiz:delete";
    public static final String JALNONIX_EVENT_QUIZ_RESET = "jalnonix:quiz:reset";
    public static final String JALNONIX_EVENT_QUIZ_START = "jalnonix:quiz:start";
    public static final String JALNONIX_EVENT_QUIZ_STOP = "jalnonix:quiz:stop";
    public static final String JALNONIX_EVENT_QUIZ_QUESTION = "jalnonix:quiz:question";
    /**
     * The four answer values extend "jalnonix:quiz:answer", which is the value of the quiz answer
     * action, so a startsWith test on the action value would match these events too.
     */
    public static final String JALNONIX_EVENT_QUIZ_ANSWER_TIMEOUT = "jalnonix:quiz:answer:timeout";
    public static final String JALNONIX_EVENT_QUIZ_ANSWER_SUBMIT = "jalnonix:quiz:answer:submit";
    public static final String JALNONIX_EVENT_QUIZ_ANSWER_CORRECT = "jalnonix:quiz:answer:correct";
    public static final String JALNONIX_EVENT_QUIZ_ANSWER_INCORRECT = "jalnonix:quiz:answer:incorrect";
    public static final String JALNONIX_EVENT_QUIZ_SHARE_CODE = "jalnonix:quiz:share:code";
    /**
     * Question results extend the question value with a results segment and are a different
     * message from the overall quiz results that follow.
     */
    public static final String JALNONIX_EVENT_QUIZ_QUESTION_RESULTS = "jalnonix:quiz:question:results";
    public static final String JALNONIX_EVENT_QUIZ_RESULTS = "jalnonix:quiz:results";
    public static final String JALNONIX_EVENT_QUIZ_WINNER = "jalnonix:quiz:winner";
    /**
     * The eliminated and eliminated-continue values sit under an "extralife" segment that their
     * constant names leave out, next to the use and ignore values.
     */
    public static final String JALNONIX_EVENT_QUIZ_ELIMINATED = "jalnonix:quiz:extralife:eliminated";
    public static final String JALNONIX_EVENT_QUIZ_EXTRALIFE_USE = "jalnonix:quiz:extralife:use";
    public static final String JALNONIX_EVENT_QUIZ_EXTRALIFE_IGNORE = "jalnonix:quiz:extralife:ignore";
    public static final String JALNONIX_EVENT_QUIZ_ELIMINATED_CONTINUE = "jalnonix:quiz:extralife:continue";
    public static final String JALNONIX_EVENT_QUIZ_LOSER = "jalnonix:quiz:loser";

    public static final String JALNONIX_EVENT_POLLS_INIT = "jalnonix:polls:init";
    public static final String JALNONIX_EVENT_POLLS_UPDATE = "jalnonix:polls:update";
    public static final String JALNONIX_EVENT_POLLS_RESULTS = "jalnonix:polls:results";
    /**
     * The animate, delete and reset values all extend "jalnonix:polls:results", though the delete
     * and reset constant names omit RESULTS.
     */
    public static final String JALNONIX_EVENT_POLLS_RESULTS_ANIMATE = "jalnonix:polls:results:animate";
    public static final String JALNONIX_EVENT_POLLS_DELETE = "jalnonix:polls:results:delete";
    public static final String JALNONIX_EVENT_POLLS_RESET = "jalnonix:polls:results:reset";

    public static final String JALNONIX_EVENT_SHOUTBOX_INIT = "jalnonix:shoutbox:init";
    public static final String JALNONIX_EVENT_SHOUTBOX_UPDATE = "jalnonix:shoutbox:update";
    /**
     * The shouts-delete value extends the shouts value, and the shout-sent value extends
     * "jalnonix:shoutbox:shout", which is also the value of the shout action.
     */
    public static final String JALNONIX_EVENT_SHOUTBOX_SHOUTS = "jalnonix:shoutbox:shouts";
    public static final String JALNONIX_EVENT_SHOUTBOX_SHOUTS_DELETE = "jalnonix:shoutbox:shouts:delete";
    public static final String JALNONIX_EVENT_SHOUTBOX_REPLIES = "jalnonix:shoutbox:replies";
    public static final String JALNONIX_EVENT_SHOUTBOX_SHOUT_SENT = "jalnonix:shoutbox:shout:sent";

    /**
     * Actions used to send data to the Jalnonix app via the WebView
     * using the native bridge.
     */
    /** App actions */
    public static final String JALNONIX_ACTION_APP_ACTIVATE = "jalnonix:app:activate";
    /**
     * Pairs with the activate action and differs only in its final segment.
     */
    public static final String JALNONIX_ACTION_APP_DEACTIVATE = "jalnonix:app:deactivate";

    /**
     * Listed among the actions, but its value lives under "jalnonix:player:" with the player
     * events.
     */
    public static final String JALNONIX_ACTION_PLAYER_LOG = "jalnonix:player:log";

    /** Quiz actions */
    public static final String JALNONIX_ACTION_QUIZ_SETCODE = "jalnonix:quiz:setcode";
    public static final String JALNONIX_ACTION_QUIZ_ANSWER = "jalnonix:quiz:answer";

    /** Polls actions */
    public static final String JALNONIX_ACTION_POLLS_VOTE = "jalnonix:polls:vote";

    /** Auth actions */
    public static final String JALNONIX_ACTION_AUTH_AUTHENTICATE = "jalnonix:authentication:authenticate";

    /** Emojis actions */
    public static final String JALNONIX_ACTION_EMOJIS_TRIGGER = "jalnonix:emojis:trigger";

    /** Avatars actions */
    public static final String JALNONIX_ACTION_AVATARS_TRIGGER = "jalnonix:avatars:trigger";

    /** Jalnonix | Floating Buttons Actions */
    public static final String JALNONIX_ACTION_UI_BUTTON_SHOW = "jalnonix:ui:button:show";
    /**
     * The button and panel values form show/hide and expand/collapse pairs under "jalnonix:ui:".
     */
    public static final String JALNONIX_ACTION_UI_BUTTON_HIDE = "jalnonix:ui:button:hide";
    public static final String JALNONIX_ACTION_UI_PANEL_EXPAND = "jalnonix:ui:panel:expand";
    public static final String JALNONIX_ACTION_UI_PANEL_COLLAPSE = "jalnonix:ui:panel:collapse";

    /** Media actions */
    public static final String JALNONIX_ACTION_MEDIA_UNSUPPORTED = "jalnonix:media:unsupported";
    /**
     * Adds a "video" segment beneath media that no media event uses.
     */
    public static final String JALNONIX_ACTION_MEDIA_VIDEO_QUALITY = "jalnonix:media:video:quality";

    /** Device actions */
    public static final String JALNONIX_ACTION_DEVICE_SETTOKEN = "jalnonix:device:settoken";
    /**
     * The device values exist only as actions, and no event constant uses the "jalnonix:device:"
     * namespace.
     */
    public static final String JALNONIX_ACTION_DEVICE_REGISTER = "jalnonix:device:register";
    public static final String JALNONIX_ACTION_DEVICE_UNREGISTER = "jalnonix:device:unregister";

    /** Shoutbox actions */
    public static final String JALNONIX_ACTION_SHOUTBOX_ENABLE = "jalnonix:shoutbox:enable";
    public static final String JALNONIX_ACTION_SHOUTBOX_DISABLE = "jalnonix:shoutbox:disable";
    public static final String JALNONIX_ACTION_SHOUTBOX_SHOUT = "jalnonix:shoutbox:shout";
}
