/*
 * Drives a paged list of sentences that the user must record one at a time. start stores the
 * params and shows every page, and view events reach the private handlers through the listener set
 * in onCreate. Each attempt goes through startRecording, then handleRecordResult or
 * showRecordError, which update the shared learning record keyed by chapter id. isRecorded on that
 * record decides whether forward navigation is allowed. Page changes go through loadSentence, the
 * only method that moves currentIndex. Completion and navigation are reported through host
 * callbacks and analytics uploads.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.presenter;

import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.model.SpeakSentenceModel;
import com.solvilix.fairies.biz.learning.paid.speak.sentence.view.SpeakSentenceView;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.SelectPageCallback;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.VoidCallback;
import com.solvilix.fairies.common.adapter.ImagePagerAdapter;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SentencePresenterImpl extends
                                   SBMvpPresenter<SpeakSentenceModel, SpeakSentenceView>
        implements SentencePresenter {

    /**
     * Stays -1 until loadSentence first shows a sentence, and only loadSentence changes it.
     */
    private int currentIndex = -1;
    /**
     * Set by start. Most handlers read params.book directly, so start must run before the view
     * delivers events.
     */
    private SentenceParams params;
    private SpeakSentenceView view;

    @Override
    protected void onCreate() {

        // view goes back to null in onDestroy, which is why every handler returns early when it
        // is null.
        view = getView(SpeakSentenceView.class);

        // Each view event is forwarded to one private handler below. The handlers read the view
        // field, so they see it as null after onDestroy.
        view.setEventListener(new SentenceViewListener() {
            @Override
            public void onItemClick(int position) {
                switchSentence(position);
            }

            @Override
            public void onPlayClick(SpeakSentenceView.SentenceData data) {
                playRecord(data.index);
            }

            @Override
            public void onRecordResult(EngineResult result, SpeakSentenceView.RecordData tag) {
                handleRecordResult(result, tag);
            }

            @Override
            public void onRecordError(EngineError error, SpeakSentenceView.RecordData tag) {
                showRecordError(error);
            }

            @Override
            public void onNext() {
                goNext();
            }

            @Override
            public void onSentenceLocked(int position) {
                checkRecordHint(position);
            }

            @Override
            public void onRecordProgress(long duration) {
                checkRecordDuration(duration);
            }

            @Override
            public void onRecordStop(SpeakSentenceView.SentenceData data) {
                stopRecording(data);
            }

            @Override
            public void onRecordPressed(SpeakSentenceView.SentenceData data) {
                onRecordButton(data.index);
            }

            @Override
            public void onReplay(int position) {
                replaySentence(position);
            }

            @Override
            public void onPrevious() {
                goPrevious();
            }
        });
    }

    private void switchSentence(int position) {
        if (view == null) {
            return;
        }
        if (position < 0 || position >= params.book.chapters.size()) {
            return;
        }
        if (currentIndex == position) {
            return;
        }
        // No sentence is loaded yet while currentIndex is -1, so there is none to check.
        BookContent.Chapter current = currentIndex < 0 ? null : params.book.chapters.get(currentIndex);
        // Only forward moves are checked. For example, with currentIndex 2 still unrecorded,
        // position 3 resets the page to 2, while position 1 goes ahead.
        if (current != null && !isRecorded(params.learningRecord.records.get(current.id)) && position > currentIndex) {
            // 只有录音后才可以切换到下一句
            view.setPage(currentIndex);
        } else {
            // 取消当前录音
            view.cancelRecording();
            // 显示当前句子
            showSentence(position);
            // 通知页面切换
            SelectPageCallback callback = getCallback(SelectPageCallback.class);
            if (callback != null) {
                callback.handle(position);
            }
        }
    }

    /**
     * hasNext and hasVoice both come from isRecorded on this sentence's record, so an unrecorded
     * sentence shows neither.
     */
    private void showSentence(int position) {
        if (view == null) {
            return;
        }
        if (position < 0 || position >= params.book.chapters.size()) {
            return;
        }
        SpeakSentenceView.PromptData prompt = new SpeakSentenceView.PromptData();
        prompt.prompt = formatProgress(position);
        prompt.hasPrev = position != 0;
        BookContent.Chapter chapter = params.book.chapters.get(position);
        prompt.hasNext = isRecorded(params.learningRecord.records.get(chapter.id));
        // 如果当前句有录音，则显示播放按钮
        prompt.hasVoice = prompt.hasNext;
        view.showPrompt(prompt);
    }

    /**
     * Unlocks the view first so playback is not blocked by a lock left over from recording.
     */
    private void replaySentence(int position) {
        if (params == null
                || params.book == null
                || position < 0
                || position >= params.book.chapters.size()) {
            return;
        }
        if (view == null) {
            return;
        }
        view.setLocked(false);
        playRecord(position);
    }

    private void goPrevious() {
        if (params == null || params.book == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Only asks the view to change page. currentIndex moves later, when loadSentence runs for
        // the new page.
        int previous = currentIndex - 1;
        if (previous >= 0) {
            view.setPage(previous);
        }
    }

    private void stopRecording(SpeakSentenceView.SentenceData data) {
        if (view == null) {
            return;
        }
        if (params == null || data.index < 0 || data.index >= params.book.chapters.size()) {
            return;
        }
        view.setLocked(false);
        view.stopRecording();
    }

    private void checkRecordDuration(long duration) {
        // 30 * 1000 is 30000 ms, the same limit that startRecording passes as timeoutMs.
        if (duration >= 30 * 1000 && view != null) {
            // 如果录音时间已经大于30秒，则停止录音
            view.showRecordTimeout();
        }
    }

    private void showRecordError(EngineError error) {
        if (view == null) {
            return;
        }
        view.setLocked(false);
        // Error code 1317 shows the "too short" toast, and every other code shows the generic
        // engine error toast.
        if (error.code == 1317) {
            view.showToast2("录音太短了");
        } else {
            view.showToast2("口语引擎出错啦");
        }
    }

    private void checkRecordHint(int position) {
        if (params.book == null || params.book.chapters == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (position < 0 || position >= params.book.chapters.size()) {
            return;
        }
        BookContent.Chapter chapter = params.book.chapters.get(position);
        // When the user touches a locked sentence that has no recording yet, the view replays its
        // audio instead.
        if (!isRecorded(params.learningRecord.records.get(chapter.id))) {
            view.replayAudio();
        }
    }

    private void goNext() {
        if (params.book == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.cancelRecording();
        // On the last sentence, for example currentIndex 4 of 5 chapters, 5 >= 5 takes this
        // branch. It reports completion instead of paging.
        if (currentIndex + 1 >= params.book.chapters.size()) {
            if (params.trace != null) {
                // 埋点
                getModel().uploadRecording("speak_book", "speak_book_complete", params.trace);
            }
            VoidCallback callback = getCallback(VoidCallback.class);
            if (callback != null) {
                callback.handle(null);
            }
        } else {
            view.setPage(currentIndex + 1);
        }
    }

    private void handleRecordResult(EngineResult result, SpeakSentenceView.RecordData tag) {
        if (view == null) {
            return;
        }
        if (params.book == null) {
            return;
        }
        if (result == null) {
            view.showToast2("口语引擎出错啦");
            return;
        }
        // tag is the RecordData built by startRecording, so its index and tag name the sentence
        // and file of this attempt.
        int index = tag.index;
        if (index < 0 || index >= params.book.chapters.size()) {
            return;
        }
        view.setLocked(false);
        BookContent.Chapter chapter = params.book.chapters.get(index);
        SpeakSentenceLearningRecord.SentenceRecord record = params.learningRecord.records.get(chapter.id);
        // The first result for a chapter creates its record in the shared map, so later lookups by
        // chapter.id find it.
        if (record == null) {
            record = new SpeakSentenceLearningRecord.SentenceRecord();
            record.id = chapter.id;
            record.recordCount = 0;
            params.learningRecord.records.put(chapter.id, record);
        }
        SpeakSentenceView.RatingData data = new SpeakSentenceView.RatingData();
        data.position = tag.index;
        // The raw engine score is kept in record.score, and the star count from the score rules
        // goes to record.rating.
        data.score = LearningUtil.starsForScore(params.scoreRules, result.score);
        logMessage("score: " + result.score + " grade: "  + data.score);
        record.score = result.score;
        record.rating = data.score;
        record.path = tag.tag;
        record.dirty = true; // 标记已经修改
        // Counting attempts lets a second attempt count as recorded even when both ratings were 0,
        // as isRecorded shows.
        record.recordCount++;
        // 显示播放按钮
        data.hasVoice = !isRecorded(record);
        data.hasNext = isRecorded(record);
        view.showRating(data);
    }

    /**
     * True when rating is above 0 or there was more than one attempt. For example, a first attempt
     * rated 0 gives recordCount 1 and false, and a second gives 2 and true.
     */
    private static boolean isRecorded(SpeakSentenceLearningRecord.SentenceRecord record) {
        return record != null && (record.rating > 0 || record.recordCount > 1);
    }

    private void playRecord(int index) {
        if (view == null) {
            return;
        }
        if (params.book == null) {
            return;
        }
        if (index < 0 || index >= params.book.chapters.size()) {
            return;
        }
        BookContent.Chapter chapter = params.book.chapters.get(index);
        SpeakSentenceLearningRecord.SentenceRecord record = params.learningRecord.records.get(chapter.id);
        // Without a record nothing is played, because there is no file path yet.
        if (record != null) {
            MediaItem item = new MediaItem.MediaItemBuilder()
                    .filePath(record.path)
                    .build();
            view.playAudio(item);
        }
    }

    private void onRecordButton(int index) {
        if (view == null) {
            return;
        }
        if (params.book == null) {
            return;
        }
        if (index < 0 || index >= params.book.chapters.size()) {
            return;
        }
        if (getModel() != null) {
            // 埋点
            getModel().uploadRecording("pressbutton_sentences", String.valueOf(currentIndex + 1), params.trace);
        }
        startRecording(index);
    }

    /**
     * Locks the view for the attempt. handleRecordResult, showRecordError, stopRecording and
     * replaySentence unlock it again.
     */
    private void startRecording(int index) {

        if (view == null) {
            return;
        }
        if (params.book == null) {
            return;
        }
        if (index < 0 || index >= params.book.chapters.size()) {
            return;
        }
        BookContent.Chapter chapter = params.book.chapters.get(index);
        SpeakSentenceView.RecordData data = new SpeakSentenceView.RecordData();
        // The model builds the recording file name, which returns in RecordData.tag and becomes
        // record.path in handleRecordResult.
        data.tag = getModel().buildRecordingName(chapter);
        data.timeoutMs = 30 * 1000;
        data.text = chapter.title;
        data.index = index;
        view.setLocked(true);
        view.toggleRecording(data);
    }

    private void loadSentence(int position) {
        if (params.book == null || params.book.chapters == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (position < 0 || position >= params.book.chapters.size()) {
            return;
        }
        if (position == currentIndex) {
            return;
        }
        // Backward moves and the first load skip this check. A forward move needs the current
        // sentence to pass isRecorded, or the view scrolls back.
        if (currentIndex >= 0 && currentIndex < params.book.chapters.size()) {
            if (currentIndex < position) {
                BookContent.Chapter current = params.book.chapters.get(currentIndex);
                SpeakSentenceLearningRecord.SentenceRecord currentRecord = params.learningRecord.records.get(current.id);
                if (currentRecord == null) {
                    // 如果当前句没有录音记录，不可以切换到下一句。
                    view.scrollToPage(currentIndex);
                    return;
                }
                if (!isRecorded(currentRecord)) {
                    // 如果当前句没有录音记录，不可以切换到下一句。
                    view.scrollToPage(currentIndex);
                    return;
                }
            }
        }

        BookContent.Chapter chapter = params.book.chapters.get(position);
        SpeakSentenceView.SentenceData data = new SpeakSentenceView.SentenceData();
        // The sentence audio is a local file in the model's record directory, named from coverUrl,
        // with the chapter tags as its URLs.
        data.audio = new MediaItem.MediaItemBuilder()
                .localFile(getModel().getRecordDir(), MediaFileNames.toFileName(chapter.coverUrl))
                .urls(chapter.tags)
                .build();
        data.text = chapter.summary;
        data.index = position;
        data.prompt = formatProgress(position);
        SpeakSentenceLearningRecord.SentenceRecord record = params.learningRecord.records.get(chapter.id);
        data.recorded = isRecorded(record);
        // recorded is false when record is null, so record.path is only read when a record exists.
        // The file may still be gone from disk.
        data.hasVoice = data.recorded && new File(record.path).exists();
        data.score = record == null? 0 : record.rating;
        data.hasPrev = position != 0;
        view.showSentence(data);

        // Must run before currentIndex is updated, because logPageSwitch compares the old index
        // with the new one.
        logPageSwitch(position);

        currentIndex = position;
    }

    /**
     * 添加切换页面埋点
     */
    private void logPageSwitch(int index) {
        // Skipped on the first load, when currentIndex is -1. For example, moving from 2 to 1
        // sends "speak_book_left" with label "3".
        if (currentIndex != -1
                && params.trace != null
                && getModel() != null) {
            String action;
            if (currentIndex > index) {
                action = "speak_book_left";
            } else {
                action = "speak_book_right";
            }
            getModel().uploadRecording(action, String.valueOf(currentIndex + 1), params.trace);
        }
    }

    /**
     * Setting view to null after release makes every later view event return early.
     */
    @Override
    protected void onDestroy() {
        if (view != null) {
            view.release();
            view = null;
        }
    }

    /**
     * If the view is absent, only the params are stored. showSentence(0) shows the first prompt
     * but leaves currentIndex at -1 until selectSentence loads a page.
     */
    @Override
    public void start(SentenceParams params) {
        this.params = params;
        if (view != null) {
            if (params.trace != null) {
                // 埋点
                getModel().uploadRecording("speak_book", "speak_book_enter", params.trace);
            }
            // set course
            List<ImagePagerAdapter.PageItem> sentenceArrays = new ArrayList<>();
            // One page per chapter, in chapter order, so page positions equal chapter indices
            // throughout the class.
            for (BookContent.Chapter chapter : params.book.chapters) {
                ImagePagerAdapter.PageItem item = new ImagePagerAdapter.PageItem();
                item.headers = chapter.words;
                item.url = getModel().getAudioPath(chapter.subtitle);
                sentenceArrays.add(item);
            }
            SpeakSentenceView.SentencesData sentencesData = new SpeakSentenceView.SentencesData();
            sentencesData.items = sentenceArrays;
            Child child = params.family.getChild();
            if (child != null) {
                sentencesData.audioUrls = child.avatarUrls;
                sentencesData.audioUrl = getModel().getAudioPath(child.avatarName);
            }
            view.showSentences(sentencesData);

            showSentence(0);
        }
    }

    /**
     * Gives a 1-based position over the total, for example position 0 of 5 chapters gives "1/5".
     */
    private String formatProgress(int position) {
        return String.format("%s/%s", position + 1, params.book.chapters.size());
    }

    @Override
    public void selectSentence(int index) {
        loadSentence(index);
    }

    @Override
    public File[] getAudioFiles() {
        // Returns null when no model has been set.
        return getModel() == null ? null : getModel().listRecordings();
    }

    private static void logMessage(String message) {
        Log.i("SpeakPresenterImpl", message);
    }
}
