/*
 * Declares the callbacks through which player events reach the host app: 76 methods, each named
 * onJalnonix plus a CamelCase event name and listed alphabetically. Every callback takes the event
 * body as a raw Gson LinkedTreeMap, so implementers read fields by string key and cast the values
 * themselves. The interface has no default methods, so an implementation must supply every one,
 * even if only as an empty body.
 */
package tv.jalnonix.player;

import com.google.gson.internal.LinkedTreeMap;

public interface JalnonixPlayerListener {

    /**
     * When a map comes from Gson parsing untyped JSON, numbers arrive as Double and nested objects
     * as further LinkedTreeMap instances, so an id sent as 5 reads back as 5.0.
     */
    void onJalnonixAdsShow(LinkedTreeMap payload);

    void onJalnonixAppActivate(LinkedTreeMap payload);

    void onJalnonixAppDeactivate(LinkedTreeMap payload);

    void onJalnonixAuthenticationClear(LinkedTreeMap payload);

    /**
     * Clear, Fail, Init, Required and Success are separate callbacks, and this interface sets no
     * order among them, so code that tracks login state has to handle each one.
     */
    void onJalnonixAuthenticationFail(LinkedTreeMap payload);

    void onJalnonixAuthenticationInit(LinkedTreeMap payload);

    void onJalnonixAuthenticationRequired(LinkedTreeMap payload);

    void onJalnonixAuthenticationSuccess(LinkedTreeMap payload);

    void onJalnonixAvatarsStats(LinkedTreeMap payload);

    void onJalnonixAvatarsTrigger(LinkedTreeMap payload);

    void onJalnonixChannelsStreamsInit(LinkedTreeMap payload);

    void onJalnonixChannelsStreamsPublish(LinkedTreeMap payload);

    void onJalnonixChannelsStreamsUnpublish(LinkedTreeMap payload);

    void onJalnonixEmojisInit(LinkedTreeMap payload);

    void onJalnonixEmojisStats(LinkedTreeMap payload);

    void onJalnonixEmojisTrigger(LinkedTreeMap payload);

    void onJalnonixEmojisUpdate(LinkedTreeMap payload);

    /**
     * onJalnonixFail and onJalnonixPlayerFail are distinct methods, and a handler written for one
     * does not receive calls made to the other.
     */
    void onJalnonixFail(LinkedTreeMap payload);

    void onJalnonixLoaderHide(LinkedTreeMap payload);

    void onJalnonixLoaderShow(LinkedTreeMap payload);

    void onJalnonixLoaderTimeout(LinkedTreeMap payload);

    void onJalnonixMediaDelete(LinkedTreeMap payload);

    void onJalnonixMediaInit(LinkedTreeMap payload);

    void onJalnonixMediaPlay(LinkedTreeMap payload);

    void onJalnonixMediaUpdate(LinkedTreeMap payload);

    void onJalnonixOpenUrl(LinkedTreeMap payload);

    void onJalnonixPlayerClose(LinkedTreeMap payload);

    void onJalnonixPlayerFail(LinkedTreeMap payload);

    void onJalnonixPlayerLobbyEnter(LinkedTreeMap payload);

    void onJalnonixPlayerLobbyLeave(LinkedTreeMap payload);

    /**
     * onJalnonixPlayerReady and onJalnonixReady are separate methods, so readiness logic placed in
     * only one of them misses calls made to the other.
     */
    void onJalnonixPlayerReady(LinkedTreeMap payload);

    void onJalnonixPollsDelete(LinkedTreeMap payload);

    void onJalnonixPollsInit(LinkedTreeMap payload);

    void onJalnonixPollsReset(LinkedTreeMap payload);

    void onJalnonixPollsResults(LinkedTreeMap payload);

    void onJalnonixPollsResultsAnimate(LinkedTreeMap payload);

    void onJalnonixPollsUpdate(LinkedTreeMap payload);

    void onJalnonixPollsVote(LinkedTreeMap payload);

    void onJalnonixQuizAnswer(LinkedTreeMap payload);

    void onJalnonixQuizAnswerCorrect(LinkedTreeMap payload);

    void onJalnonixQuizAnswerIncorrect(LinkedTreeMap payload);

    /**
     * Submit is its own callback, separate from onJalnonixQuizAnswer and from the correct,
     * incorrect and timeout outcomes.
     */
    void onJalnonixQuizAnswerSubmit(LinkedTreeMap payload);

    void onJalnonixQuizAnswerTimeout(LinkedTreeMap payload);

    void onJalnonixQuizDelete(LinkedTreeMap payload);

    void onJalnonixQuizEliminated(LinkedTreeMap payload);

    void onJalnonixQuizEliminatedContinue(LinkedTreeMap payload);

    void onJalnonixQuizExtralifeIgnore(LinkedTreeMap payload);

    void onJalnonixQuizExtralifeUse(LinkedTreeMap payload);

    void onJalnonixQuizInit(LinkedTreeMap payload);

    void onJalnonixQuizLoser(LinkedTreeMap payload);

    void onJalnonixQuizQuestion(LinkedTreeMap payload);

    void onJalnonixQuizQuestionResults(LinkedTreeMap payload);

    void onJalnonixQuizReset(LinkedTreeMap payload);

    void onJalnonixQuizResults(LinkedTreeMap payload);

    void onJalnonixQuizShareCode(LinkedTreeMap payload);

    void onJalnonixQuizStart(LinkedTreeMap payload);

    void onJalnonixQuizStop(LinkedTreeMap payload);

    void onJalnonixQuizUpdate(LinkedTreeMap payload);

    void onJalnonixQuizWinner(LinkedTreeMap payload);

    void onJalnonixReady(LinkedTreeMap payload);

    void onJalnonixShoutboxDisable(LinkedTreeMap payload);

    void onJalnonixShoutboxEnable(LinkedTreeMap payload);

    void onJalnonixShoutboxInit(LinkedTreeMap payload);

    void onJalnonixShoutboxReplies(LinkedTreeMap payload);

    void onJalnonixShoutboxShout(LinkedTreeMap payload);

    void onJalnonixShoutboxShoutSent(LinkedTreeMap payload);

    void onJalnonixShoutboxShouts(LinkedTreeMap payload);

    void onJalnonixShoutboxShoutsDelete(LinkedTreeMap payload);

    void onJalnonixShoutboxUpdate(LinkedTreeMap payload);

    void onJalnonixStreamsDelete(LinkedTreeMap payload);

    void onJalnonixStreamsInit(LinkedTreeMap payload);

    void onJalnonixStreamsStats(LinkedTreeMap payload);

    void onJalnonixStreamsUpdate(LinkedTreeMap payload);

    void onJalnonixTargetsInit(LinkedTreeMap payload);

    void onJalnonixUiStreamsOverview(LinkedTreeMap payload);

    /**
     * This unscoped update is separate from each area-specific update callback above.
     */
    void onJalnonixUpdate(LinkedTreeMap payload);


}
