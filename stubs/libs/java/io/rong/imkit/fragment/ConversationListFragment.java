// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment), an IM service not served here.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The list of conversations. Without an IM server there are none, so the list is empty.
 */
public class ConversationListFragment extends Fragment {
    private Uri mUri;

    /**
     * Sets which conversation types are listed and which are grouped ({@code rong://<package>/conversationlist?
     * <type>=<grouped>...}).
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>()));
        return listView;
    }
}
