/*
 * Shows image URLs in two side-by-side lists of a ListBuddiesLayout, filled either from a remote
 * request or from the files in the gallery folder. Items are dealt alternately: indexes 0, 2, 4 go
 * to evenUrls (list 0, small item height) and 1, 3 to oddUrls (list 1, tall). Those same list
 * objects are given to the two adapters, then changed in place and followed by
 * notifyDataSetChanged. Depending on the openActivities argument, a click either opens
 * CatFaceViewImageActivity with the item URL and source flag or shows a toast; a RESULT_OK return
 * for request 8 reloads both lists from the gallery folder. The public setters forward to
 * listBuddiesLayout, so they need onCreateView to have run.
 */
package com.BrileDor.CatFace.fragments;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.UrlAdapter;
import com.BrileDor.CatFace.model.Sticker;
import com.BrileDor.CatFace.navigation.BroadcastAction;
import com.BrileDor.CatFace.navigation.DefaultUrls;
import com.BrileDor.CatFace.server.ServerClient;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.ui.CatFaceViewImageActivity;
import com.BrileDor.CatFace.ui.CatFaceWallpaperActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatFaceListBuddiesFragment extends Fragment implements ListBuddiesLayout.OnBuddyItemClickListener {

    private static final String TAG = CatFaceListBuddiesFragment.class.getSimpleName();

    ListBuddiesLayout listBuddiesLayout;

    int margin;
    int[] scrollOffsets;

    /**
     * Stores the flag in the arguments bundle under the OPEN_ACTIVITES name. onCreate reads it
     * back, with false as the default.
     */
    public static CatFaceListBuddiesFragment newInstance(boolean openActivities) {
        CatFaceListBuddiesFragment fragment = new CatFaceListBuddiesFragment();
        Bundle args = new Bundle();
        args.putBoolean(BroadcastAction.OPEN_ACTIVITES.toString(), openActivities);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * List 0 is the even list because onCreateView passes evenUrlAdapter first to setAdapters; any
     * other list number reads oddUrls. The position must lie within the chosen list.
     */
    private String getItemUrl(int listNumber, int position) {

        return (listNumber == 0) ? evenUrls.get(position) : oddUrls.get(position);
    }

    /**
     * Stickers parsed from remote responses. The code only ever adds to this list.
     */
    List<Sticker> wallpapers = new ArrayList<>();

    /**
     * Applies the default look. Gap and divider height both equal the margin read in onCreate,
     * speed is 2 and the gap uses the frame colour. The auto-scroll offset comes from the RIGHT
     * index of scrollOffsets and the manual offset from the LEFT index, matching positions 0 and 1
     * of the customize screen's scroll options.
     */
    public void configureLayout() {

        listBuddiesLayout
                .setGap(margin)
                .setSpeed(2)
                .setDividerHeight(margin)
                .setGapColor(getResources().getColor(R.color.frame))
                .setAutoScrollFaster(scrollOffsets[com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions.RIGHT.getConfigValue()])
                .setManualScrollFaster(scrollOffsets[com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions.LEFT.getConfigValue()])
                .setDivider(getResources().getDrawable(R.drawable.cat_face_divider));
    }

    public void setScrollSpeed(int newSpeed) {

        listBuddiesLayout.setSpeed(newSpeed);
    }
    private boolean remoteSource = true;

    /**
     * Nothing is requested when the network is unavailable, so the lists stay as they are. The
     * request carries the type and category parameters.
     */
    public void loadRemoteUrls(final Activity activity, String type, String catId) {

        if (PhotoUtils.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put(PhotoUtils.PARAM_TYPE, type);
            params.put(PhotoUtils.PARAM_CATEGORY, catId);
            ServerClient.request(PhotoUtils.API_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        if (statusCode == 200) {
                            // Decoding with a named charset can throw
                            // UnsupportedEncodingException, which is an IOException, so the second
                            // catch handles it.
                            String response = new String(responseBody, "UTF-8");
                            // A body that is empty or contains the text "fail" anywhere is
                            // skipped. The steps below still run, so in that case the lists get
                            // only the default URLs.
                            if (!TextUtils.isEmpty(response) && !response.contains("fail")) {
                                JSONArray result = new JSONArray(response);
                                if (result.length() > 0) {
                                    for (int j = 0; j < result.length(); j++) {
                                        JSONObject obj = result.getJSONObject(j);
                                        // The "id" field is used as the full image URL.
                                        String wallpaperUrl = obj.getString("id");
                                        String thumbUrl = wallpaperUrl;
                                        // For URLs that contain one of these markers, the
                                        // thumbnail swaps "Original" for "Thumb", so
                                        // ".../Frame/Original/a.png" becomes
                                        // ".../Frame/Thumb/a.png". Otherwise the two URLs are
                                        // equal. Only getUrl goes into the lists.
                                        if (wallpaperUrl.contains("Frame") || wallpaperUrl.contains("Fame") || wallpaperUrl.contains("Overlay")
                                                || wallpaperUrl.contains("Wallpaler"))
                                            thumbUrl = wallpaperUrl.replace("Original", "Thumb");
                                        Sticker sticker = new Sticker(wallpaperUrl, thumbUrl);
                                        wallpapers.add(sticker);
                                    }
                                }
                            }
                        }

                        // Deals the stickers alternately. With five stickers, indexes 0, 2 and 4
                        // go to evenUrls and 1 and 3 to oddUrls, so list 0 holds one more item
                        // whenever the count is odd.
                        for (int k = 0; k < wallpapers.size(); k++) {
                            if (k % 2 == 0) {
                                evenUrls.add(wallpapers.get(k).getUrl());
                            } else {
                                oddUrls.add(wallpapers.get(k).getUrl());
                            }
                        }

                        // The default URLs are appended after any remote ones, so they are shown
                        // even when no sticker was parsed.
                        evenUrls.addAll(Arrays.asList(DefaultUrls.evenUrls));
                        oddUrls.addAll(Arrays.asList(DefaultUrls.oddUrls));
                        noPicText.setVisibility(View.GONE);
                        evenUrlAdapter.notifyDataSetChanged();
                        oddUrlAdapter.notifyDataSetChanged();
                        // The network is checked again once the response is handled; the Wi-Fi
                        // settings dialog is shown through the activity stored in onCreateView.
                        if (!PhotoUtils.isNetworkAvailable(CatFaceListBuddiesFragment.this.activity))
                            PhotoUtils.showWifiSettingsDialog(CatFaceListBuddiesFragment.this.activity);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    // Any status but 200 skips the body, so this shows just the default URLs.
                    onSuccess(statusCode, headers, responseBody);
                }
            });
        }
    }

    public void setDividerDrawable(Drawable drawable) {

        listBuddiesLayout.setDivider(drawable);
    }
    Activity activity;

    private UrlAdapter evenUrlAdapter;
    private UrlAdapter oddUrlAdapter;

    @Override
    public void onBuddyItemClicked(AdapterView<?> listView, View v, int listNumber, int listItemPosition, long id) {

        if (openActivities) {
            Intent viewActivitiesIntent = new Intent(getActivity(), CatFaceViewImageActivity.class);
            viewActivitiesIntent.putExtra(
                    "url",
                    getItemUrl(
                            listNumber,
                            listItemPosition));
            viewActivitiesIntent.putExtra(PhotoUtils.EXTRA_FLAG, remoteSource);
            // onActivityResult handles request code 8.
            startActivityForResult(viewActivitiesIntent, 8);

        } else {
            Resources resources = getResources();
            Toast.makeText(getActivity(), resources.getString(R.string.cat_face_list) + ": " + listNumber + " " +
                    resources.getString(R.string.cat_face_position) + ": " + listItemPosition, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setOpenActivities(Boolean openActivities) {

        this.openActivities = openActivities;
    }

    public void setGap(int newGap) {

        listBuddiesLayout.setGap(newGap);
    }

    public void setFillGap(int newFillGap) {

        listBuddiesLayout.setGapColor(newFillGap);
    }

    public void setDivHeight(int newDivHeight) {

        listBuddiesLayout.setDividerHeight(newDivHeight);
    }

    public void setAutoScroll(int newAutoFastScroll) {

        listBuddiesLayout.setAutoScrollFaster(newAutoFastScroll);
    }

    public void setManualScroll(int newManualFastScroll) {

        listBuddiesLayout.setManualScrollFaster(newManualFastScroll);
    }

    private TextView noPicText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a RESULT_OK return is handled; super is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    try {
                        // Both lists are cleared and refilled from the gallery folder with the
                        // same alternating split as onCreateView. Each entry is outputPrefix
                        // followed by the absolute path. listFiles returns null when the folder is
                        // missing or unreadable; that case is treated like an empty folder and
                        // shows noPicText.
                        evenUrls.clear();
                        oddUrls.clear();
                        File galleryFolder = PhotoUtils.getGalleryDir();
                        File[] pictures = galleryFolder.listFiles();
                        if (pictures != null && pictures.length > 0) {
                            for (int i = 0; i < pictures.length; i++) {
                                if (i % 2 == 0) {
                                    evenUrls.add(PhotoUtils.outputPrefix + pictures[i].getAbsolutePath());
                                } else {
                                    oddUrls.add(PhotoUtils.outputPrefix + pictures[i].getAbsolutePath());
                                }
                            }
                        } else
                            noPicText.setVisibility(View.VISIBLE);
                        oddUrlAdapter.notifyDataSetChanged();
                        evenUrlAdapter.notifyDataSetChanged();
                        // Reapplies the defaults from configureLayout, replacing any values set
                        // earlier through the setters.
                        configureLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, result);
    }
    private boolean openActivities;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // margin and scrollOffsets are read here, before any view exists, because configureLayout
        // depends on them.
        openActivities = getArguments().getBoolean(BroadcastAction.OPEN_ACTIVITES.toString(), false);
        margin = getResources().
                getDimensionPixelSize(R.dimen.default_margin_between_lists);
        scrollOffsets = getResources().getIntArray(R.array.scrollFaster);
    }

    private List<String> evenUrls = new ArrayList<>();

    private List<String> oddUrls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cat_face_fragment_main, container, false);
        listBuddiesLayout = (ListBuddiesLayout) view.findViewById(R.id.listbuddies);
        // The gap starts at 0; configureLayout later sets it to margin.
        listBuddiesLayout.setGap(0);
        noPicText = (TextView) view.findViewById(R.id.showNoPic);

        activity = getActivity();
        // Only a CatFaceWallpaperActivity host can switch to the local source; any other host
        // keeps the remote default.
        if (activity instanceof CatFaceWallpaperActivity)
            remoteSource = ((CatFaceWallpaperActivity) activity).isRemoteSource();
        if (remoteSource) {
            // The response is handled after the request completes, by which point the adapters
            // below have been assigned.
            loadRemoteUrls(getActivity(), "", PhotoUtils.CATEGORY_WALLPAPER);
        } else {
            File galleryFolder = PhotoUtils.getGalleryDir();
            File[] pictures = galleryFolder.listFiles();
            if (pictures != null && pictures.length > 0) {
                for (int i = 0; i < pictures.length; i++) {
                    if (i % 2 == 0) {
                        evenUrls.add(PhotoUtils.outputPrefix + pictures[i].getAbsolutePath());
                    } else {
                        oddUrls.add(PhotoUtils.outputPrefix + pictures[i].getAbsolutePath());
                    }
                }
            } else
                noPicText.setVisibility(View.VISIBLE);
        }
        // The even list uses the small item height and the odd list the tall one, which gives the
        // two columns different row heights.
        evenUrlAdapter = new UrlAdapter(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.item_height_small), evenUrls);

        oddUrlAdapter = new UrlAdapter(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.item_height_tall), oddUrls);

        // Argument order fixes the list numbers: evenUrlAdapter becomes list 0 and oddUrlAdapter
        // list 1 in onBuddyItemClicked.
        listBuddiesLayout.setAdapters(evenUrlAdapter, oddUrlAdapter);
        listBuddiesLayout.setOnItemClickListener(this);

        return view;
    }
}
