/*
 * A form for playing any URL, with an optional group of settings: embed, native player, referer
 * and user agent. Below it is a list of recently played entries that can be shown or hidden. The
 * play button checks the URL scheme and builds a VideoItem from the form. It hands that item to
 * OperationOverVideoItemHandler with this fragment as the progress provider, then records the
 * entry through VideoRecentlyReproducedDAO. The recent list is reloaded on every resume. Tapping
 * an entry copies its values back into the form, and the parameters switch then enables, disables
 * or clears the extra fields.
 */
package com.dalralix.app.lists;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dalralix.app.R;
import com.dalralix.database.DAO.FindVideoRecentlyReproducedDAO;
import com.dalralix.database.DAO.VideoRecentlyReproducedDAO;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoRecentlyReproduced;
import com.elnolia.commons.util.OnFinishListener;
import com.elnolia.commons.util.Utils;

import java.util.Date;
import java.util.List;

public class FragmentReproducir extends Fragment implements IProgressable, FragmentTabListas.IFragmentTabChildList {
    private View root_view;
    private AutoCompleteTextView txtUrlList;
    private ProgressDialog progressDialog;
    private ListView recentlyReproducedList;
    /**
     * Holds the same list the adapter shows, so an adapter position indexes it directly. Both are
     * replaced together in refreshRecentReproducedList.
     */
    private List<VideoRecentlyReproduced> result;

    private SwitchCompat switchParams;
    private SwitchCompat switchEmbed;
    private SwitchCompat switchPlayerNativo;
    private AutoCompleteTextView txtReferer;
    private AutoCompleteTextView txtUserAgent;

    private TextView txtTitleReproducirRecently;
    private View arrowReproducirRecently;

    /**
     * Tracks whether the recent list is shown. The header click flips it and sets visibility,
     * title and arrow to match.
     */
    private boolean listVisible = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_reproducir_video, null);
        txtUrlList = root_view.findViewById(R.id.txt_url_lista);
        recentlyReproducedList = root_view.findViewById(R.id.recentlyReproducedList);
        recentlyReproducedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on result having been set by onResume before any row can be tapped.
                fillDatos(result.get(position));
            }
        });
        progressDialog = new ProgressDialog(getContext());

        switchEmbed = root_view.findViewById(R.id.switch_embed);
        switchPlayerNativo = root_view.findViewById(R.id.switch_player_nativo);
        txtReferer = root_view.findViewById(R.id.rep_video_referer);
        txtUserAgent = root_view.findViewById(R.id.rep_video_user_agent);
        txtTitleReproducirRecently = root_view.findViewById(R.id.txt_title_reproducir_recently);
        arrowReproducirRecently = root_view.findViewById(R.id.arrow_reproducir_recently);
        switchParams = root_view.findViewById(R.id.switch_parametros);
        switchParams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The two switches are only made non-clickable, so fillDatos can still set them in
                // code.
                switchEmbed.setClickable(isChecked);
                switchPlayerNativo.setClickable(isChecked);
                txtReferer.setEnabled(isChecked);
                txtUserAgent.setEnabled(isChecked);

                // Turning the parameters off also clears their values, so a later play sends no
                // embed, native-player, referer or user-agent settings left over from before.
                if(!isChecked) {
                    switchEmbed.setChecked(false);
                    switchPlayerNativo.setChecked(false);
                    txtReferer.setText(null);
                    txtUserAgent.setText(null);
                    txtUrlList.requestFocus();
                }
            }
        });
        root_view.findViewById(R.id.btn_reproducir).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = txtUrlList.getText().toString();
                if (TextUtils.isEmpty(url) || (!(url.startsWith("http://")
                        || url.startsWith("https://"))
                        && !url.startsWith("rtmp://"))) {
                    String txt = getString(R.string.add_lista_msg_invalid_url);
                    Utils.showErrorDialog(getContext(), txt);
                } else {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setUrl(url);
                    videoItem.setPlayInNativePlayer(switchPlayerNativo.isChecked());
                    videoItem.setIsEmbed(switchEmbed.isChecked());
                    // When the parameters are off, these fields were cleared with setText(null),
                    // so the item gets empty strings rather than null.
                    videoItem.setUserAgent(txtUserAgent.getText().toString());
                    videoItem.setReferer(txtReferer.getText().toString());
                    // Fixed values, because a typed URL has no list metadata. The name also serves
                    // as the chain-tracking label below.
                    videoItem.setPlayerType("tv");
                    videoItem.setName("URL externa");
                    videoItem.setImageUrl("");

                    OperationOverVideoItemHandler operationOverVideoItemHandler = new
                            OperationOverVideoItemHandler();
                    operationOverVideoItemHandler
                            .withChainTracking(videoItem.getName())
                            .withParent(getActivity())
                            .withProgressable(FragmentReproducir.this)
                            .withOnFinishListener(new OnFinishListener() {
                                @Override
                                public void onFinish() {
                                    //do nothing
                                }
                            })
                            .onTouchOnVideoItem(videoItem);

                    // Runs for every accepted URL, after the item is handed to the handler. The
                    // new entry shows in the recent list only after the next onResume reloads it.
                    new VideoRecentlyReproducedDAO(toVideoRecentlyReproduced(videoItem));
                }
            }
        });

        root_view.findViewById(R.id.layRecentlyReproduced).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding uses GONE so the collapsed list takes no space. Each branch swaps the
                // title text and the arrow drawable to match the new state.
                if(listVisible) {
                    recentlyReproducedList.setVisibility(View.GONE);
                    txtTitleReproducirRecently.setText(FragmentReproducir.this.getActivity().
                            getResources().getString(R.string.rep_video_txt_ver_recientes));
                    arrowReproducirRecently.setBackground(
                            getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_white_24px));

                } else {
                    recentlyReproducedList.setVisibility(View.VISIBLE);
                    txtTitleReproducirRecently.setText(FragmentReproducir.this.getActivity().
                            getResources().getString(R.string.rep_video_txt_ocultar_recientes));
                    arrowReproducirRecently.setBackground(
                            getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24px));
                }
                listVisible = !listVisible;
            }
        });

        return root_view;
    }

    @Override
    public void refreshItems() {

    }

    private void refreshRecentReproducedList() {
        // A new DAO is built on each call and its result replaces the previous list, keeping
        // result and the adapter in step.
        result = new FindVideoRecentlyReproducedDAO().getResult();
        VideoRecentlyReproducedAdapter adapter = new VideoRecentlyReproducedAdapter(
                this.getActivity(),
                result,
                this);
        recentlyReproducedList.setAdapter(adapter);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    private VideoRecentlyReproduced toVideoRecentlyReproduced(VideoItem videoItem) {
        // The current time is stored as the moment of playback. The other values are copied from
        // the item just played.
        return new VideoRecentlyReproduced(
                0,
                videoItem.getUrl(),
                videoItem.getIsEmbed(),
                videoItem.getUserAgent(),
                videoItem.getReferer(),
                videoItem.getPlayInNativePlayer(),
                new Date());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRecentReproducedList();
    }

    private void fillDatos(VideoRecentlyReproduced videoRecentlyReproduced) {
        txtUrlList.setText(videoRecentlyReproduced.url);
        // With extra parameters, the switch is turned on first so its listener enables the fields
        // before they are filled. Without them, turning it off clears the fields. If the switch
        // already has the target state, the listener does not fire, and the fields are already in
        // that state.
        if(videoRecentlyReproduced.hasAdditionalParameters()) {
            switchParams.setChecked(true);
            switchEmbed.setChecked(videoRecentlyReproduced.embed);
            switchPlayerNativo.setChecked(videoRecentlyReproduced.playInNativePlayer);
            txtUserAgent.setText(videoRecentlyReproduced.userAgent);
            txtReferer.setText(videoRecentlyReproduced.referer);
        } else {
            switchParams.setChecked(false);
        }
    }
}
