/*
 * Shows a fixed grid of social sites, each with an icon and a name, and opens the matching address
 * in SerWeVewAticity when one is tapped. Three parallel tables carry the data: siteNames, siteUrls
 * and the icon array in loadSiteItems, each 48 entries long and tied together only by index.
 * setupGrid fills siteItems from the names and icons and binds it through a SimpleAdapter. The
 * click handler maps the tapped position back into siteUrls. On resume a native ad may be placed
 * in adLayout once enough time has passed since the stored banner timestamp.
 */
package com.melvalia.message.messenger.analysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melvalia.message.messenger.analysis.R;
import com.melvalia.message.messenger.analysis.SerWeVewAticity;
import com.melvalia.message.messenger.analysis.base.BaseFragment;
import com.selvevik.ad.funny.ads.AdConfig;
import com.selvevik.ad.funny.ads.AdManager2;
import com.selvevik.ad.funny.ads.AdTimestamps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment {

    private RelativeLayout adLayout;

    /**
     * Unlike the banner pages, this uses the banner timestamp and AdManager2.showNative. It
     * returns early when the timestamp is 0 or when no more than the configured interval in
     * seconds, times 1000, has passed. Exceptions from showNative are caught and ignored.
     */
    private void showAd() {
        Long bannerTime = AdTimestamps.getBannerTime(getActivity());
        if (bannerTime == 0 || System.currentTimeMillis() - bannerTime <= Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000)
            return;
        try {
            AdManager2.getInstance().showNative(getContext(), adLayout);
        } catch (Exception e) {
        }
    }

    RelativeLayout freeLayout;
    private List<Map<String, Object>> siteItems = new ArrayList<>();
    GridView gv;
    private SimpleAdapter adapter;

    /**
     * Order matters: entry i here is the label for siteUrls[i] and for icon[i] in loadSiteItems,
     * so adding, removing or moving a site means changing all three at the same index.
     */
    String[] siteNames = {"Facebook",           "Twitter",        "Instagram",      "Snapchat",          "Dailymotion",     "VK",     "Pinterest", "Outlook",
            "Gmail",            "Quora",          "Yahoo Messenger", "Aol",               "Yandex mail",       "Vine",   "Badoo",     "Flickr",
            "9gag",             "Google+",        "Zoosk",           "Vimeo",             "Linkedin",          "Flipboard","Topface",  "My space",
            "Mocospace",        "Tumblr",         "Reddit",          "Mail.ru",           "Plenty of fish",    "Buzzfeed","Weheartit","Yelp",
            "Soundcloud",       "Fandango",       "Cyworld",         "Digg",              "Classmates",        "Matchandtalk","Meetme",   "Last.fm",
            "Twoo",             "Box",            "Ok",              "Wayn",              "Slack",             "Netflix", "Medium", "Meetup"};

    /**
     * The string sent to the web page screen is the entry at the tapped grid position, passed
     * unchanged.
     */
    String[] siteUrls = {
            "https://www.facebook.com/",     "https://twitter.com/login",             "https://www.instagram.com/?hl=en",      "https://accounts.snapchat.com/accounts/login", "http://www.dailymotion.com",       "https://vk.com/",                         "https://in.pinterest.com/",             "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",             "https://www.quora.com/",                "https://messenger.yahoo.com/",          "http://www.aol.in/",                           "https://mail.yandex.com/",              "https://vine.co/",                        "https://badoo.com/",                  "https://www.flickr.com/",
            "http://9gag.com/",              "https://plus.google.com/",              "https://www.zoosk.com/",                "https://vimeo.com/",                           "https://in.linkedin.com/",                      "https://flipboard.com/",  "https://topface.com/",                        "https://myspace.com/signin",
            "http://www.mocospace.com/",     "https://www.tumblr.com/",               "https://www.reddit.com/",               "https://mail.ru/",                             "http://www.pof.com/",                           "https://www.buzzfeed.com/?country=in",  "http://weheartit.com/",                       "https://www.yelp.com/sf",
            "https://soundcloud.com/",                     "http://www.fandango.com/",              "http://www.cyworld.com/cymain/?f=cymain",      "http://digg.com/",                             "http://www.classmates.com/",                    "https://www.matchandtalk.com/en/",                       "https://www.meetme.com/",                        "https://www.last.fm/",
           "https://www.twoo.com/",        "https://www.box.com/home",                       "https://ok.ru/",                   "http://www2.wayn.com/",                        "https://slack.com/",     "https://www.netflix.com/in/",  "https://medium.com/",                     "https://www.meetup.com/"};


    /**
     * Fills siteItems first, because the adapter is built from the list that exists at this point.
     */
    private void setupGrid() {
        loadSiteItems();
        // The keys in from must match the map keys written in loadSiteItems. SimpleAdapter puts
        // the "image" value, an int drawable resource, into R.id.iv and the "text" value into
        // R.id.tv of each grid_view cell.
        String from[] = {"image", "text"};
        int to[] = {R.id.iv, R.id.tv};
        adapter = new SimpleAdapter(getContext(), siteItems, R.layout.grid_view, from, to);
        gv.setAdapter(adapter);


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The URL travels under the extra key "name", and the activity is started from
                // getContext(), the fragment's host.
                Intent intent = new Intent(getContext(), SerWeVewAticity.class);
				// The grid position equals the index into siteItems and therefore into siteUrls.
				intent.putExtra("name", siteUrls[position]);
				getContext().startActivity(intent);

            }
        });
    }

    /**
     * Replaces siteItems with a new list on every call. Only an adapter created after this runs
     * sees the new list.
     */
    public void loadSiteItems() {

        // Each drawable here belongs to the site at the same index of siteNames; the length of
        // this array, not siteNames.length, decides how many cells are built.
        int icon[] = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am, R.drawable.a9,
                R.drawable.a7, R.drawable.x, R.drawable.ab, R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al,
                R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac,
                R.drawable.a2, R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af,
                R.drawable.u, R.drawable.q, R.drawable.q, R.drawable.s, R.drawable.p, R.drawable.h,
                R.drawable.a8, R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i,
                R.drawable.ad1, R.drawable.a6, R.drawable.a3, R.drawable.a4};


        // name is sized from siteNames but filled up to icon.length, so icon must not be longer
        // than siteNames or this loop throws ArrayIndexOutOfBoundsException; with 48 of each,
        // every name is copied.
        String[] name = new String[siteNames.length];
        for (int i = 0; i < icon.length; i++) {
            name[i] = siteNames[i];
        }

        siteItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < icon.length; i++) {
            // Each cell gets its own HashMap holding the Integer resource id under "image" and the
            // label under "text"; index 0, for example, pairs icon[0] with siteNames[0].
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", name[i]);
            siteItems.add(map);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupGrid must run after gv is found, since it sets both the adapter and the click
        // listener on it.
        View view = inflater.inflate(R.layout.free_main, container, false);

        adLayout = view.findViewById(R.id.relative_ad_8);

        freeLayout = view.findViewById(R.id.freeview);
        gv = view.findViewById(R.id.gv);
        setupGrid();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }
}
