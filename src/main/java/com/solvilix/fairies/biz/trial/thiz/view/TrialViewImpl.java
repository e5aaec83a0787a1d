/*
 * Shows the trial's items in a horizontal list and turns a pick into a presenter call with the
 * item's code. The presenter then opens song, book, speak or word screens through this view. Each
 * starts with the given mode as request code, so TrialActivity receives that mode back in
 * onActivityResult. Downloads run through a bound service: bindDownloadService creates a
 * connection holding the tasks, which start once the service connects, and unbindDownloadService
 * releases it.
 */
package com.solvilix.fairies.biz.trial.thiz.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.book.BookActivity;
import com.solvilix.fairies.biz.learning.common.model.BookItem;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.biz.learning.common.model.SongItem;
import com.solvilix.fairies.biz.learning.common.model.WordItem;
import com.solvilix.fairies.biz.learning.song.SongActivity;
import com.solvilix.fairies.biz.learning.speak.SpeakActivity;
import com.solvilix.fairies.biz.learning.word.WordActivity;
import com.solvilix.fairies.biz.trial.thiz.presenter.TrialViewPresenter;
import com.solvilix.fairies.biz.trial.thiz.adapter.TrialAdapter;
import com.solvilix.fairies.common.android.BaseRecyclerAdapter;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;

import java.util.List;

public class TrialViewImpl extends SBMvpView<TrialViewPresenter> implements TrialView {

	@Bind(R.id.cr)
	TextView mTvTitle;
	@Bind(R.id.ef)
	RecyclerView mRecyclerView;

	/**
	 * Holds the items that render supplies; onItemPicked reads them back by position.
	 */
	private TrialAdapter adapter;
	/**
	 * Set only while the service is connected, by the connection's callbacks.
	 */
	private Downloader downloader;
	/**
	 * Only the latest connection is kept, so unbindDownloadService releases only that one.
	 */
	private DownloadConnection connection;

	public TrialViewImpl(Activity activity) {
		super(activity);
		ButterKnife.bind(this, activity.findViewById(R.id.dv));

		adapter = new TrialAdapter(activity);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				onItemPicked(position);
			}
		});
		// Items scroll left to right, not reversed.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.setAdapter(adapter);
	}


	private void onItemPicked(int position) {
		// Positions outside 0 to count minus 1 are ignored, so an empty list never reaches
		// getItem.
		if (position < 0 || position >= adapter.getItemCount()) {
			return;
		}

		TrialAdapter.TrialItem item = (TrialAdapter.TrialItem) adapter.getItem(position);

		// backPressed runs before the presenter is told, and the presenter call is skipped when
		// none is attached.
		backPressed();
		if (getPresenter() != null) {
			getPresenter().startTask(item.code);
		}
	}


	@OnClick(R.id.dt)
	void onReturnClicked() {
		getActivity().onBackPressed();
	}


	@Override
	public void render(final TrialView.ViewState state) {
		adapter.setData(state.items);
		mTvTitle.setText(state.title);
	}


	@Override
	public void openSong(SongItem songItem, int mode) {
		Activity activity = getActivity();
		activity.startActivityForResult(SongActivity.createIntent(activity, songItem, null), mode);
	}


	@Override
	public void openBook(List<BookItem> books, int mode) {
		Activity activity = getActivity();
		activity.startActivityForResult(BookActivity.newIntent(activity, books, null), mode);
	}


	@Override
	public void bindDownloadService(List<DownloadTask> tasks) {
		connection = new DownloadConnection(tasks);
		Intent intent = DownloadService.createIntent(getActivity());
		getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}


	@Override
	public void unbindDownloadService() {
		if (connection != null) {
			// Nulling the field makes a second unbind call do nothing instead of unbinding a
			// connection that is no longer registered.
			getActivity().unbindService(connection);
			connection = null;
		}
	}


	@Override
	public void openSpeak(LearningBook lBook, int mode) {
		Activity activity = getActivity();
		activity.startActivityForResult(SpeakActivity.newIntent(activity, lBook, null), mode);
	}


	@Override
	public void openWord(List<WordItem> words, int mode) {
		Activity activity = getActivity();
		activity.startActivityForResult(WordActivity.createIntent(activity, words, null), mode);
	}


	// starts the given download tasks once the download service is connected
	private class DownloadConnection implements ServiceConnection {

		/**
		 * The same callback instance is passed to start and to cancel.
		 */
		private DownloadCallback.Stub stub = new DownloadCallbackStub();
		private List<DownloadTask> tasks;


		public DownloadConnection(List<DownloadTask> tasks) {
			this.tasks = tasks;
		}


		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloader = Downloader.Stub.asInterface(service);
			if (downloader != null) {
				try {
					// A RemoteException is only printed, leaving the tasks unstarted without
					// telling the presenter.
					downloader.start(tasks, stub);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}


		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service connection is lost unexpectedly, not after
			// unbindService, so cancel runs only in that case.
			if (downloader != null) {
				try {
					downloader.cancel(stub);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				downloader = null;
			}
		}
	}
}
