/*
 * Drives a word-by-word speaking exercise. It holds one lesson's words and a learning record,
 * tells the view which word to show, starts and stops recordings, stores finished recordings in
 * the record and plays them back. onCreate routes the view's events to private handlers.
 * setWordContext and then loadSession must run before the recording or playback events arrive,
 * because those handlers read session and wordContext. currentIndex tracks the word on screen, and
 * once the last word is passed nextWord hands control to ShowPageCallback.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.presenter;

import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.ShowPageCallback;
import com.solvilix.fairies.biz.learning.paid.speak.word.adapter.WordImageAdapter;
import com.solvilix.fairies.biz.learning.paid.speak.word.model.SpeakWordStorage;
import com.solvilix.fairies.biz.learning.paid.speak.word.view.SpeakWordView;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeakWordPresenterImpl extends SBMvpPresenter<SpeakWordStorage, SpeakWordView>
        implements SpeakWordContract {

    private LessonInfo session;
    private WordContext wordContext;

    /**
     * A value of -1 means no word has been bound yet; only bindWord changes it.
     */
    private int currentIndex = -1;
    private SpeakWordView view;

    @Override
    protected void onCreate() {

        this.view = getView(SpeakWordView.class);
        // Each listener method forwards to the private handler of the same name.
        this.view.setEventListener(new SpeakWordEventListener() {
            @Override
            public void startRecording(SpeakWordView.WordState state) {
                SpeakWordPresenterImpl.this.startRecording(state);
            }

            @Override
            public void playRecording(SpeakWordView.WordState state) {
                SpeakWordPresenterImpl.this.playRecording(state);
            }

            @Override
            public void nextWord() {
                SpeakWordPresenterImpl.this.nextWord();
            }

            @Override
            public void previousWord() {
                SpeakWordPresenterImpl.this.previousWord();
            }

            @Override
            public void stopRecording(SpeakWordView.WordState state) {
                SpeakWordPresenterImpl.this.stopRecording(state);
            }

            @Override
            public void updateWordAudio(SpeakWordView.WordState state) {
                SpeakWordPresenterImpl.this.updateWordAudio(state);
            }

            @Override
            public void saveRecording(SpeakWordView.RecordingRequest request) {
                SpeakWordPresenterImpl.this.saveRecording(request);
            }

            @Override
            public void onRecordingProgress(long duration) {
                SpeakWordPresenterImpl.this.onRecordingProgress(duration);
            }
        });
    }

    private void playRecording(SpeakWordView.WordState state) {

        int position = state.position;

        if (view == null || session.words == null || position < 0 || position >= session.words.size()) {
            return;
        }

        BookContent.Paragraph word = session.words.get(position);

        // A word that has never been saved has no record, and then nothing plays.
        SpeakWordLearningRecord.WordRecord record = wordContext.record.getWordRecord(word.id);
        if (record != null) {
            MediaItem item = new MediaItem.MediaItemBuilder()
                    .filePath(record.path)
                    .build();
            this.view.playPronunciation(item);
        }
    }

    private void saveRecording(SpeakWordView.RecordingRequest request) {

        // Despite its name, durationMs carries the word position: startRecording stores
        // state.position in it, and this handler reads it back as the word index.
        int position = request.durationMs;

        if (view == null || session.words == null || position < 0 || position >= session.words.size()) {
            return;
        }

        // If the recorded file doesn't exist, the record is left unchanged and no playback state
        // is shown.
        File file = new File(request.audioName);
        if (!file.exists()) {
            return;
        }

        BookContent.Paragraph word = session.words.get(position);
        SpeakWordLearningRecord.WordRecord record = wordContext.record.getWordRecord(word.id);
        // On a word's first save, a new record is created and placed in the map for the current
        // session id; that map is created the first time the session saves anything.
        if (record == null) {

            record = new SpeakWordLearningRecord.WordRecord();
            record.id = word.id;

            Map<String, SpeakWordLearningRecord.WordRecord> records = wordContext.record.records.get(session.sessionId);
            if (records == null) {
                records = new HashMap<String, SpeakWordLearningRecord.WordRecord>();
                wordContext.record.records.put(session.sessionId, records);
            }

            records.put(word.id, record);
        }

        record.path = request.audioName;
        record.dirty = true;

        file = new File(record.path);

        SpeakWordView.PlaybackState state = new SpeakWordView.PlaybackState();
        // Both flags come from one existence check on the saved path, so the voice and next
        // buttons appear only while the file is present, and audio is set only in that case.
        state.voiceVisible = file.exists();
        state.nextVisible = file.exists();

        if (state.nextVisible) {
            state.audio = new MediaItem.MediaItemBuilder()
                    .filePath(request.audioName)
                    .build();
        }

        view.showPlaybackState(state);
    }

    private void onRecordingProgress(long duration) {

        log("recording: " + duration);

        // recordings are cut off after 30 seconds
        if (duration < 30 * 1000) {
            return;
        }

        // For example, progress of 29999 ms returns early, while 30000 ms shows the timeout, hides
        // the mask and stops recording.
        if (view != null) {
            view.showRecordTimeout();
            view.setMaskVisible(false);
            view.stopRecording();
        }
    }

    private void startRecording(SpeakWordView.WordState state) {

        int position = state.position;

        if (view == null || session.words == null || position < 0 || position >= session.words.size()) {
            return;
        }

        BookContent.Paragraph word = session.words.get(position);
        if (getModel() != null) {
            // Reports the button press with the word id and the context's audio info before the
            // recording starts.
            getModel().submitRecording("pressbutton_words", word.id, wordContext.audio);
        }

        SpeakWordView.RecordingRequest request = new SpeakWordView.RecordingRequest();
        // The position travels in durationMs so that saveRecording can find the word again.
        request.durationMs = state.position;
        request.audioName = getModel().buildRecordingName(word.id);

        // The mask stays up while recording; both stopRecording and the 30-second timeout hide it.
        this.view.setMaskVisible(true);
        this.view.startRecording(request);
    }

    private void stopRecording(SpeakWordView.WordState state) {
        if (view != null) {
            view.setMaskVisible(false);
            view.stopRecording();
        }
    }

    private void updateWordAudio(SpeakWordView.WordState state) {
        if (view != null) {
            // state.audio is the word audio that bindWord built for the current word.
            view.playAudio(state.audio);
        }
    }

    private void nextWord() {

        if (view == null || this.session == null) {
            return;
        }

        int index = currentIndex + 1;
        // Past the last word, for example currentIndex 4 of 5 words, the page callback receives
        // the lesson's position and the panel is hidden instead of a word being shown.
        if (index >= session.words.size()) {
            getCallback(ShowPageCallback.class).handle(this.session.position);
            this.view.setPanelVisible(false);
        } else {
            this.showWord(this.currentIndex + 1);
        }
    }

    private void previousWord() {
        // Because showWord clamps the index, calling this on the first word rebinds word 0.
        this.showWord(this.currentIndex - 1);
    }

    private void showWord(int index) {

        if (view == null || this.session.words == null) {
            return;
        }

        // With 5 words, -1 becomes 0 and 7 becomes 4. With an empty list the clamp gives -1, which
        // bindWord rejects.
        if (index < 0) {
            index = 0;
        } else if (index >= this.session.words.size()) {
            index = this.session.words.size() - 1;
        }

        this.view.scrollToPosition(index);
        bindWord(index);
    }

    @Override
    protected void onDestroy() {
        // Dropping the view makes the handlers that check view return early after destroy.
        if (view != null) {
            view.stopPlayback();
            view = null;
        }
    }

    @Override
    public void setWordContext(WordContext context) {
        this.wordContext = context;
    }

    @Override
    public void loadSession(LessonInfo session) {

        this.session = session;

        // Without a view only the session is stored, so no images are shown and currentIndex keeps
        // its old value.
        if (view != null) {

            this.view.setPanelVisible(true);

            SpeakWordView.WordImageSet imageSet = new SpeakWordView.WordImageSet();
            // One ImageData is added per word, in word order, so image positions line up with the
            // word positions passed to scrollToPosition.
            for (BookContent.Paragraph paragraph : this.session.words) {
                WordImageAdapter.ImageData imageData = new WordImageAdapter.ImageData();
                imageData.urls = paragraph.keywords;
                // The cover takes its url from the model's path for the paragraph's note and its
                // urls from the paragraph's keywords.
                imageData.url = getModel().getRecordingPath(paragraph.note);
                imageSet.images.add(imageData);
            }

            // The child's avatar is added only when the family has a child; otherwise the image
            // set's own url and urls stay unset.
            Child child = this.wordContext.family.getChild();
            if (child != null) {
                imageSet.urls = child.avatarUrls;
                imageSet.url = getModel().getRecordingPath(child.avatarName);
            }

            this.view.showImages(imageSet);

            // Every lesson load starts again at the first word.
            this.bindWord(0);
        }
    }

    @Override
    public File[] getRecordFiles() {
        // Returns null when no model is attached.
        return getModel() == null ? null : getModel().listRecordingFiles();
    }

    private void bindWord(int position) {

        // An out-of-range position leaves currentIndex and the view unchanged.
        if (session == null || position < 0 || position >= session.words.size()) {
            return;
        }

        this.currentIndex = position;
        BookContent.Paragraph word = session.words.get(position);

        SpeakWordView.WordState state = new SpeakWordView.WordState();
        // The word audio is described by a file in the model's cache directory, named by
        // MediaFileNames from the word's translation, together with the word's imageUrls.
        state.audio = new MediaItem.MediaItemBuilder()
                .localFile(getModel().getCacheDirPath(), MediaFileNames.toFileName(word.translation))
                .urls(word.imageUrls)
                .build();

        state.position = position;

        SpeakWordLearningRecord.WordRecord record = wordContext.record.getWordRecord(word.id);

        // Voice and next are shown only when a saved recording exists on disk. Previous is hidden
        // on word 0.
        state.voiceVisible = record == null ? false : new File(record.path).exists();
        state.word = word.text;
        state.nextVisible = state.voiceVisible;
        state.prevVisible = position != 0;

        view.showWord(state);
    }

    private static void log(String msg) {
        Log.i("SpeakWordPresenterImpl", msg);
    }
}
