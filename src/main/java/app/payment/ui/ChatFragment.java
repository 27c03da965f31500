/*
 * Shows one conversation, keyed by chatKey, from the local database and keeps it in step with the
 * server by polling. onResume reloads the newest 100 stored messages and starts a scheduled task
 * that sends a chat request with an empty message; onPause stops that task. Each chat response
 * stores any returned messages, appends them to the list and may reset the poll period from
 * chat_interval. Sending uses the same request with text, and scrolling to the top loads older
 * stored messages in pages of 100.
 */
package app.payment.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ApiEndpoints;
import app.database.AppConfig;
import app.database.AppDatabaseHelper;
import app.database.ChatUnreadCounter;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.ui.adapter.ChatAdapter;
import app.util.AppLogger;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ChatMessage;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
    private EditText messageInput;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    /**
     * Only the first resume jumps straight to the newest message; later resumes scroll to it
     * smoothly.
     */
    private boolean firstLoad = true;
    /**
     * Cleared when a page of older messages comes back empty, which stops further loads until the
     * next onResume.
     */
    private boolean hasMore = true;
    /**
     * Holds the last error dialog, so repeated failing polls do not stack new dialogs while one is
     * still showing.
     */
    private MaterialDialog dialog;
    private FloatingActionButton sendButton;
    /**
     * Replaced on each startPolling call, and stopPolling shuts down only the executor referenced
     * here.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Poll period in seconds. onCreateContent reads it again, and a positive chat_interval from
     * the server overwrites it.
     */
    private int interval = AppConfig.getInstance().getChatInterval();
    private String chatKey;
    /**
     * Position of this chat's tab in the parent, used to refresh that tab's badge.
     */
    private int tabIndex = 0;
    private String icon;

    @Override
    protected View onCreateContent(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        interval = AppConfig.getInstance().getChatInterval();

        Bundle args = getArguments();
        if (args != null) {
            chatKey = args.getString("key");
            // Without arguments chatKey stays null and tabIndex stays 0.
            tabIndex = args.getInt("number", 0);
        }

        messageInput = view.findViewById(R.id.pesan);
        recyclerView = view.findViewById(R.id.rv);

        // Setup layout: vertical
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Tambahkan spacing antar item
        int spacingPx = utils.dpToPx(4.0F);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacingPx);
        recyclerView.addItemDecoration(itemDecoration);

        // Setup adapter
        adapter = new ChatAdapter(context);
        // A click on a message copies its text through copyMessage.
        adapter.setItemClickListener(this::copyMessage);
        recyclerView.setAdapter(adapter);

        // Listener untuk scroll → load data lebih banyak saat swipe ke atas
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Guards against a second load starting while one is running. The load below is
            // synchronous, so the flag is set and cleared within one call.
            private boolean loading = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm == null) return;


                int firstVisible = lm.findFirstVisibleItemPosition();
                // Loads older messages only when the list has come to rest with its first item
                // visible and more may exist.
                if (firstVisible == 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !loading
                        && hasMore) {

                    loading = true;
                    // Fetches up to 100 stored messages older than the oldest one shown, for this
                    // chat only.
                    ArrayList<ChatMessage> newData = AppDatabaseHelper.getInstance()
                            .getChatMessages(100, adapter.getOldestKey(), chatKey);
                    if (newData != null && newData.size() > 0) {
                        adapter.prependMessages(newData);
                    } else {
                        hasMore = false;
                    }
                    loading = false;
                }
            }
        });

        sendButton = view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        return view;
    }

    /**
     * Needs the clipboard service. If it is missing, nothing is copied and no message is shown.
     */
    private void copyMessage(Object item, int position, View view) {
        ChatMessage message = (ChatMessage) item;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text copied", message.getMessage());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
            MessageUtil.showMessage(context, "Teks disalin");
        }
    }

    /**
     * A poll is a chat request with an empty message, answered with any new messages. It is called
     * from the scheduler thread.
     */
    private void pollChat() {
        if (connectionDetector.isConnected()) {
            sendMessage("");
        }
    }

    /**
     * Empty text means a poll: no progress dialog, no outgoing message stored, and incoming
     * messages count as unread.
     */
    private void sendMessage(final String text) {
        if (connectionDetector.isConnected()) {
            if (!TextUtils.isEmpty(text)) {
                showProcessingDialog();
            }

            RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder(context);
            HashMap<String, String> params = requestParamsBuilder.buildParams("chat");
            params.put("msg", text);
            params.put("chat_key", chatKey);
            ApiClient apiClient = new ApiClient();
            String url = ApiEndpoints.getInstance().getChatUrl();
            apiClient.postAsync(context, url, params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        hideProgress();
                        int errorCode = response.getInt("error_code");

                        if (errorCode == 0) {
                            // A sent message is cleared from the input, stored with the user's ID
                            // as sender and appended with flag 1, then the list scrolls to it.
                            if (!TextUtils.isEmpty(text)) {
                                messageInput.setText("");
                                String date = utils.getCurrentDateTime();
                                String fromId = session.getUserId();
                                int id = (int) AppDatabaseHelper.getInstance()
                                        .insertChat(text, date, fromId, chatKey);
                                ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                                chatMessages.add(new ChatMessage(id, text, fromId, date, 1));

                                adapter.appendMessages(chatMessages);
                                recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                            }

                            JSONArray result = response.optJSONArray("result");
                            if (result != null && result.length() > 0) {
                                ArrayList<ChatMessage> chatMessages = new ArrayList<>();

                                for (int i=0; i< result.length(); i++) {
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    String date = jsonObject.getString("datetime");
                                    String message = jsonObject.getString("msg");
                                    int id = (int) AppDatabaseHelper.getInstance()
                                            .insertChat(message, date, "", jsonObject.optString("chat_key", chatKey));
                                    // The last argument is 0 for messages arriving on a poll and 1
                                    // when they come back with a send. A message carrying its own
                                    // chat_key is stored under that key but still shown in this
                                    // list.
                                    chatMessages.add(new ChatMessage(id, message, "", date, TextUtils.isEmpty(text) ? 0 : 1));
                                }

                                // Only poll results add to the unread count. The badge refresh
                                // needs the parent to be a ChatTabsFragment.
                                if (TextUtils.isEmpty(text)) {
                                    ChatUnreadCounter.getInstance().add(chatKey, result.length());
                                    ChatTabsFragment parent = (ChatTabsFragment) getParentFragment();
                                    parent.refreshTabBadge(tabIndex);
                                }

                                adapter.appendMessages(chatMessages);
                                recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                            }

                            // getInt throws if chat_interval is absent, after the messages were
                            // already handled. Values of 0 or less keep the current period.
                            int newInterval = response.getInt("chat_interval");
                            if (newInterval > 0) {
                                interval = newInterval;
                                // The old scheduler must stop before a new one starts, or two
                                // would poll in parallel. The new interval is used both as the
                                // first delay and as the period. A paused screen polls again only
                                // from onResume.
                                if (isResumed()) {
                                    stopPolling();
                                    startPolling(interval);
                                }
                            }
                        } else {
                            // tampilkan pesan gagal
                            if (dialog == null || !dialog.isShowing()) {
                                dialog = ErrorHandler.handle(context, response);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    hideProgress();
                    MessageUtil.showMessage(context, errorMessage);
                }
            });
        } else {
            MessageUtil.showNoConnection(context);
        }
    }

    /**
     * The period is always the interval field. For example, startPolling(0) with an interval of 5
     * polls at once and then every 5 seconds. Every call creates a new executor.
     */
    private void startPolling(int initialDelay) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(refreshTask, initialDelay, interval, TimeUnit.SECONDS);
    }

    /**
     * shutdown lets a running poll finish but stops further runs.
     */
    private void stopPolling() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * The same task is shared by every executor started here.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            pollChat();
        }
    };

    /**
     * Stored for callers; nothing else in this class reads it.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Send marks the chat read and refreshes the tab badge before the text is checked, so
            // even an empty send clears the unread count.
            ChatUnreadCounter.getInstance().markRead(chatKey);
            ChatTabsFragment parent = (ChatTabsFragment) getParentFragment();
            parent.refreshTabBadge(tabIndex);

            String text = messageInput.getText().toString().trim();
            if (text.length() == 0) {
                MessageUtil.showMessage(context, "Silakan tulis pesan Anda");
            } else {
                sendMessage(text);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible.
        stopPolling();

        AppLogger.log("iki di pause ya");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume rebuilds the list from the database, because messages may have been stored while
        // paused, and re-enables loading older pages.
        hasMore = true;
        adapter.clearItems();

        ArrayList<ChatMessage> messages = AppDatabaseHelper.getInstance().getChatMessages(100, null, chatKey);
        if (messages != null && messages.size() > 0) {
            adapter.prependMessages(messages);

            int lastIndex = adapter.getItemCount()-1;
            if (firstLoad) {
                recyclerView.scrollToPosition(lastIndex);
                firstLoad = false;
            } else {
                recyclerView.smoothScrollToPosition(lastIndex);
            }
        }

        // Polls at once and then every interval seconds until onPause.
        startPolling(0);
    }
}
