/*
 * Searches news articles by keyword, shows them in a paged list, and opens a detail screen when an
 * item is tapped. A confirmed search calls FeedData, which replaces searchList with the first 20
 * results. Scrolling lets the adapter trigger onLoadMore, which appends a null placeholder row
 * and, five seconds later, runs initial to remove it and call FeedDataLoad, which appends the next
 * page to the same list. searchList is shared with the adapter, so each change to it is followed
 * by a notify call. Tapping an item fetches its detail through FeedNewsDetail, passes the fields
 * to NewsDetailActivity as extras and finishes this screen.
 */
package com.telrivan.maruey.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.adapter.SearchNewsAdapter;
import com.telrivan.maruey.click.OnLoadMoreListener;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.json.ErrorRequest;
import com.telrivan.maruey.json.News;
import com.telrivan.maruey.json.NewsDetail;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;
import com.google.gson.JsonObject;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchNewsActivity extends BaseActivity implements SearchNewsAdapter.OnItemClickListener,
        MaterialSearchBar.OnSearchActionListener {

    private RecyclerView recycler_view;
    /**
     * The same list object is handed to the adapter in onCreate and is only changed in place
     * (clear, addAll, add, remove), so the adapter always sees the current rows; a null entry is
     * the placeholder row shown while a further page is pending.
     */
    private List<News.ResultBean> searchList = new ArrayList<>();
    private SearchNewsAdapter adapterSearch;
    private MaterialSearchBar searchBar;

    /**
     * Token is read once in onCreate from the "my_user_prefs" store and is empty if no token was
     * saved; mKeyword keeps the last confirmed text with its spaces, and initial and the retry
     * dialog turn those spaces into commas before sending it.
     */
    String Token,mKeyword;

    /**
     * Last page number requested; it is incremented before each load-more request.
     */
    int page;

    /**
     * Spinner used only for load-more, separate from the progress dialog FeedData shows;
     * FeedDataLoad dismisses it on every outcome.
     */
    private ProgressDialog mLoading;
    String mLimit_start,mNo_record;

    /**
     * Created with the activity, so its callbacks run on the main thread; runnable holds only the
     * most recent delayed load-more so onDestroy can cancel it.
     */
    Handler handler = new Handler();
    Runnable runnable;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_search_news);
        // FLAG_SECURE stops screenshots of this window and keeps its content out of non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        recycler_view = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a full relayout on each change.
        recycler_view.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);

        adapterSearch = new SearchNewsAdapter(SearchNewsActivity.this,searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(SearchNewsActivity.this);

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);

        searchBar.setText("");
        searchBar.setCardViewElevation(10);
        searchBar.enableSearch();

        mLoading = new ProgressDialog(activity);
        // Not cancelable, so the back key cannot close the spinner; only code paths that call
        // dismiss remove it.
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage("Loading....");

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll is handed to the adapter, which judges from the layout manager's
                // position whether to call onLoadMore; setLoaded is called on the adapter after a
                // page arrives.
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });

        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint","Load More");
                mLoading.show();
                // The null entry is added as the last row so the adapter can draw a loading row at
                // the bottom; initial later removes the last element on the assumption that it is
                // this null, so nothing may be appended in between.
                searchList.add(null);
                adapterSearch.notifyItemInserted(searchList.size() - 1);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        initial();
                    }
                };
                // The request waits 5000 ms; storing the runnable in the field replaces any
                // earlier one, so only the latest can be cancelled.
                handler.postDelayed(runnable, 5000);
            }
        });

    }

    /**
     * Loads the first page for a new search. The call runs on a new thread and its result is
     * delivered on the main thread; the observable and subscription are kept in the inherited
     * fields, replacing earlier ones.
     */
    public void FeedData(String platform, String device, String token, String keyword, String limit_start, String no_record) {
        showProgressDialog();
        responseObservable = ApiClient
                .getClient(SearchNewsActivity.this)
                .create(ApiInterface.class)
                .getSearchNewsList(platform,token,keyword,limit_start,no_record)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both dialogs are dismissed because this request can start while the load-more
                // spinner is still up.
                mLoading.dismiss();
                hideProgressDialog();
                // A timeout offers a retry button that reruns FeedData for the first page with
                // mKeyword; other errors only show an OK dialog, worded by whether the network is
                // available.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                hideProgressDialog();
                // Only an HTTP 200 body is parsed: it is turned into a JSON tree and its status
                // field is compared with the success string resource.
                if (objectResponse.code() == 200) {
                    JsonObject object = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                    if (object.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        News news = gson.fromJson(object, News.class);
                        // Clearing before adding makes a new search replace the old results rather
                        // than extend them.
                        searchList.clear();
                        searchList.addAll(news.getResult());

                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();
                    } else {
                        // A non-success status empties the list, so results from the previous
                        // keyword disappear, and the server's message is shown from the body
                        // parsed as ErrorRequest.
                        mLoading.dismiss();
                        searchList.clear();
                        adapterSearch.notifyDataSetChanged();
                        ErrorRequest errorRequest = gson.fromJson(object, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    mLoading.dismiss();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Fetches a further page for load-more and appends it. It shows no progress dialog of its own
     * because onLoadMore has already shown mLoading.
     */
    public void FeedDataLoad(String platform, String device, String token, String keyword, String limit_start, String no_record) {
        responseObservable = ApiClient
                .getClient(SearchNewsActivity.this)
                .create(ApiInterface.class)
                .getSearchNewsList(platform,token,keyword,limit_start,no_record)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoading.dismiss();
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                if (objectResponse.code() == 200) {
                    JsonObject object = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                    if (object.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        News news = gson.fromJson(object, News.class);
                        // An empty page leaves the list unchanged and only shows a toast;
                        // setLoaded is still called below in both branches.
                        if (news.getResult().size() > 0){
                            searchList.addAll(news.getResult());
                            adapterSearch.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity,"No More Data Available", Toast.LENGTH_LONG).show();
                        }
                        mLoading.dismiss();
                        adapterSearch.setLoaded();
                    } else {
                        // A non-success status here is reported to the user as the end of the
                        // data.
                        mLoading.dismiss();
                        Toast.makeText(activity,"No More Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mLoading.dismiss();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    public void initial() {
        Log.e("haint","Load More 2");
        // The placeholder added by onLoadMore is always the last row, so it is removed by index;
        // after the removal the list size equals the removed index, which is why notifyItemRemoved
        // is passed searchList.size().
        int index = searchList.size() - 1;
        searchList.remove(index);
        adapterSearch.notifyItemRemoved(searchList.size());

        // page is set to 1 in onSearchConfirmed, so each load-more asks for the next page of
        // mNo_record items: "2", then "3", and so on.
        mLimit_start = Integer.toString(++page);
        // Twenty rows per page, matching the size of the first page requested in
        // onSearchConfirmed.
        mNo_record = Integer.toString(20);

        Log.e("mLimit_start",mLimit_start);
        Log.e("mNo_record",mNo_record);

        // For example, a search for "red car" on the first load-more sends keyword "red,car",
        // limit_start "2" and no_record "20".
        FeedDataLoad("android", MyApplication.findDeviceID(activity),Token,mKeyword.replace(" ", ","),mLimit_start,mNo_record);

    }

    @Override
    protected void onDestroy() {
        // A load-more still waiting must not fire on the finished activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Only the search bar's back button is handled; it closes the screen.
        if (buttonCode == MaterialSearchBar.BUTTON_BACK) {
            finish();
        }
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Closes any load-more spinner left over from the previous search before the new one
        // starts.
        mLoading.dismiss();
        page = 1;
        mKeyword = text.toString();
        // The first page is requested with limit_start "1" and 20 records.
        FeedData("android", MyApplication.findDeviceID(activity),Token,text.toString().replace(" ", ","),"1","20");

    }

    @Override
    public void onViewButtonClick(int position, List<News.ResultBean> list) {
        // The adapter passes its list and the tapped position; the aid of that item is kept and
        // used to fetch the detail.
        Parent_aidDetail = list.get(position).getAid();
        FeedNewsDetail("android", MyApplication.findDeviceID(activity),Token, list.get(position).getAid());
    }

    String Parent_aidDetail,typeDetail;
    /**
     * Fetches one article by aid using the static ProgressDialogBase helpers instead of this
     * activity's dialog methods. On a success status it opens NewsDetailActivity; on a 200
     * response without a success status, only the progress dialog is hidden.
     */
    public void FeedNewsDetail(String platform, String device, String token, String aid) {
        ProgressDialogBase.showProgressDialog(activity);
        responseObservable = ApiClient
                .getClient(activity)
                .create(ApiInterface.class)
                .getNewsDetail(platform,token,aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                if (!MyApplication.isInternetAvailable(activity)) {
                    ProgressDialogBase.showDialog(activity,getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                ProgressDialogBase.hideProgressDialog();
                if (objectResponse.code() == 200) {
                    JsonObject object = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                    if (object.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        NewsDetail newsDetail = gson.fromJson(object, NewsDetail.class);

                        Intent mIntent = new Intent(activity, NewsDetailActivity.class);
                        mIntent.putExtra("first_name",newsDetail.getResult().getFirst_name_th());
                        mIntent.putExtra("last_name",newsDetail.getResult().getLast_name_th());
                        mIntent.putExtra("title",newsDetail.getResult().getTitle());
                        mIntent.putExtra("publish_date_txt",newsDetail.getResult().getPublish_date_txt());
                        mIntent.putExtra("description",newsDetail.getResult().getDescription());
                        mIntent.putExtra("avatar_mini_path",newsDetail.getResult().getAvatar_mini_path());
                        // The has_wowed, has_cheered and has_thanked flags are read from the top
                        // level of the response, not from its result object.
                        mIntent.putExtra("has_wowed",object.get("has_wowed").getAsString());
                        mIntent.putExtra("has_cheered",object.get("has_cheered").getAsString());
                        mIntent.putExtra("has_thanked",object.get("has_thanked").getAsString());
                        mIntent.putExtra("news_aid",newsDetail.getResult().getAid());
                        mIntent.putExtra("image_cover",newsDetail.getResult().getCover_image_actual());
                        mIntent.putExtra("total_wow",newsDetail.getResult().getTotal_wow());
                        mIntent.putExtra("total_cheer",newsDetail.getResult().getTotal_cheer());
                        mIntent.putExtra("total_thanks",newsDetail.getResult().getTotal_thanks());
                        mIntent.putExtra("total_comment",newsDetail.getResult().getTotal_comment());
                        activity.startActivity(mIntent);
                        // Finishing here takes the search screen off the back stack, so going back
                        // from the detail does not return to it.
                        finish();
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity,getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Builds the retry dialog only once and caches it in mDialog, so later calls show the cached
     * dialog with the text of the first call. It cannot be cancelled, so the only way out is the
     * button, which reruns FeedData for the first page with mKeyword.
     */
    public void showDialogAgain(String detail, String btnText) {
        if (mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(detail)
                    .cancelable(false)
                    .positiveText(btnText)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData("android", MyApplication.findDeviceID(activity),Token,mKeyword.replace(" ", ","),"1","20");
                        }
                    })
                    .build();
        }
        mDialog.show();
    }

}
