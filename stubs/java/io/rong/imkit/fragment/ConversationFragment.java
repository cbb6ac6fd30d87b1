// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment: the kit's part of the chat screen.
// It lists the conversation's messages (each custom kind through its registered provider, text plainly, on the
// sender's side), sends typed text, and refreshes when a message of its conversation arrives. The conversation is
// the "targetId" of its arguments, else of the activity's rong:// intent data.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private String targetId;
    private List<Message> messages = new ArrayList<Message>();
    private BaseAdapter adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        // Only targetId is read here, and every conversation is treated as private; RongCloud's
        // ConversationFragment also takes the conversation type from the URI path and serves group
        // and other types.
        targetId = getArguments() != null ? getArguments().getString("targetId")
                : uri != null ? uri.getQueryParameter("targetId") : null;
        View root = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        ListView list = (ListView) root.findViewById(R.id.rc_list);
        input = (EditText) root.findViewById(R.id.rc_edit_text);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position, parent);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                IContainerItemProvider.MessageProvider p = provider(m);
                if (p != null) p.onItemClick(((ViewGroup) view).getChildAt(0), position, m.getContent(), UIMessage.obtain(m));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                IContainerItemProvider.MessageProvider p = provider(m);
                if (p != null) p.onItemLongClick(((ViewGroup) view).getChildAt(0), position, m.getContent(), UIMessage.obtain(m));
                return p != null;
            }
        });
        // The input offers plain text only, with no voice, emoji or plugin panel such as
        // RongCloud's conversation input bar has.
        root.findViewById(R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                input.setText("");
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                        TextMessage.obtain(text), null, null, null, null);
                refresh();
            }
        });
        return root;
    }

    private IContainerItemProvider.MessageProvider provider(Message m) {
        return RongContext.getInstance().getMessageTemplate(m.getContent().getClass());
    }

    private View row(int position, ViewGroup parent) {
        Message m = messages.get(position);
        boolean send = m.getMessageDirection() == Message.MessageDirection.SEND;
        IContainerItemProvider.MessageProvider p = provider(m);
        View v;
        if (p != null) {
            v = p.newView(getActivity(), parent);
            p.bindView(v, position, m.getContent(), UIMessage.obtain(m));
        } else {
            TextView t = new TextView(getActivity());
            t.setText(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : "");
            t.setBackgroundResource(send ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
            v = t;
        }
        // Of the ProviderTag flags only centerInHorizontal is read here, so no portrait or
        // progress indicator is ever shown, whereas RongCloud's fragment honors showPortrait and
        // showProgress.
        boolean center = p != null && p.getClass().getAnnotation(ProviderTag.class).centerInHorizontal();
        LinearLayout row = new LinearLayout(getActivity());
        row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.RIGHT : Gravity.LEFT);
        row.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void refresh() {
        messages = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, Integer.MAX_VALUE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().getEventBus().register(this);
        refresh();
    }

    @Override
    public void onPause() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event.getMessage().getTargetId().equals(targetId)) refresh();
    }
}
