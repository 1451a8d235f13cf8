/*
 * One page of the podcast search, made through newInstance with a type, such as station or
 * episode, and a keyword. When its view is made, it builds a plain ListView and starts the search
 * with the saved user token. Once the reply arrives on the main thread, the list is filled with
 * the result titles. A failed call or a non-success status shows a toast instead. The subscription
 * made in onCreateView is unsubscribed in onDestroyView.
 */
package com.telrivan.maruey.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.json.ErrorRequest;
import com.telrivan.maruey.json.SearchPodcast;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One page of the podcast search: the stations, or the episodes, that match the keyword.
 */
public class SearchPodcastFragment extends Fragment {
    private Subscription subscription;

    /**
     * The values go in the arguments Bundle, which the system keeps and hands back when it
     * re-creates the fragment through its no-argument constructor.
     */
    public static SearchPodcastFragment newInstance(String type, String keyword) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("keyword", keyword);
        SearchPodcastFragment fragment = new SearchPodcastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated; it stays empty until a successful reply arrives.
        final ListView listView = new ListView(getContext());
        // An empty token is sent when no user is logged in.
        String token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        subscription = ApiClient.getClient(getContext()).create(ApiInterface.class)
                .getSearchPodcast("android", token, getArguments().getString("keyword"), getArguments().getString("type"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each error gets the same server message as a toast, and the list stays
                        // empty.
                        Toast.makeText(getContext(), R.string.app_internet_server, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        Gson gson = new Gson();
                        // The body is turned back into a JSON tree so its status can be checked
                        // before it is mapped to a class.
                        JsonObject object = gson.toJsonTree(response.body()).getAsJsonObject();
                        // A non-success status shows the server's message from ErrorRequest and
                        // returns, leaving the list empty.
                        if (!object.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                            Toast.makeText(getContext(), gson.fromJson(object, ErrorRequest.class).getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<String> titles = new ArrayList<>();
                        // Only the title of each result is kept; for example, three results give a
                        // three-row list of titles.
                        for (SearchPodcast.ResultBean item : gson.fromJson(object, SearchPodcast.class).getResult()) {
                            titles.add(item.getTitle());
                        }
                        // A new adapter is set for the reply, replacing whatever the list showed.
                        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
                    }
                });
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending call along with the view, so a reply arriving after this point is not
        // delivered to the observer.
        subscription.unsubscribe();
    }
}
