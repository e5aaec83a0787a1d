/*
 * Lists the events the sentence view reports: paging, playback, replay, and each stage of a
 * recording from press through progress and stop to the engine result or error.
 * SentencePresenterImpl implements it in onCreate and forwards each event to a private handler.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter;

import com.solvilix.fairies.biz.learning.paid.speak.sentence.view.SpeakSentenceView;
import com.solvilix.tools.mvp.MvpPresenter;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;

public interface SentenceViewListener extends MvpPresenter {

    void onPrevious();

    void onNext();

    void onPlayClick(SpeakSentenceView.SentenceData data);

    void onReplay(int position);

    void onRecordProgress(long duration);

    void onRecordStop(SpeakSentenceView.SentenceData data);

    void onSentenceLocked(int position);

    void onRecordPressed(SpeakSentenceView.SentenceData data);

    void onItemClick(int position);

    void onRecordResult(EngineResult result, SpeakSentenceView.RecordData tag);

    void onRecordError(EngineError error, SpeakSentenceView.RecordData tag);
}
