/*
 * Shows a paged, filterable list of shops near the user's city. onViewCreated calls initData,
 * which either shows a location-failure screen or builds the shared params and calls
 * handleRefresh. Each request posts its answer to onSuccess or onError on this fragment.
 * Pull-to-refresh resets to page 1, reaching the last row asks for the next page, and the search
 * screen replaces the filters through onActivityResult. When no city is known, the retry button
 * requests the city list and location, and either answer can call initData again once a city ID is
 * configured.
 */
package com.lanvaro.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duoduo.utils.ShowMessage;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshBase;
import com.duoduo.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.ArroundDetailActivity;
import com.lanvaro.cloud.activity.ArroundSearchActivity;
import com.lanvaro.cloud.adapter.ArroundListAdapter;
import com.lanvaro.cloud.bean.ArroundParams;
import com.lanvaro.cloud.bean.CityListEntity;
import com.lanvaro.cloud.bean.CityProvince;
import com.lanvaro.cloud.bean.NearbyShop;
import com.lanvaro.cloud.bean.NearbyShopPage;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.http.ResponseErrorMessage;
import com.lanvaro.cloud.http.Session;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;
import com.lanvaro.cloud.utils.LocationUtils;
import com.lanvaro.cloud.views.ProgressBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边商家界面
 *
 */
public class ArroundSellerFragment extends BaseFragment implements ApiRequestListener, View.OnClickListener {

    /**
     * Sort codes; requests send orderBy as a string, and "2" is the value that makes handleRefresh
     * add the coordinates.
     */
    public static final int SORT_NEARBY = 2;
    public static final int SORT_SALES_DAY = 1;
    public static final int SORT_SALES_TOTLE = 0;
    /**
     * Page 1 replaces its rows through setData, and later pages are appended through addData.
     */
    private ArroundListAdapter adapter;
    private ImageView backIv;
    private PullToRefreshListView ptrLv;
    private ImageView searchIv;
    private ProgressBarView progressView;
    private TextView titleTv;
    /**
     * Stays null until initData finds a city name, so onClick and the retry listener check it
     * first.
     */
    private ArroundParams params;
    private LinearLayout settingsLayout;
    private List<NearbyShop> mList = new ArrayList<NearbyShop>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arround, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session is also set in BaseFragment.onAttach; it is fetched again here from the
        // current activity before initData reads it.
        session = Session.get(getActivity());
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        progressView = (ProgressBarView) view.findViewById(R.id.view_progress);
        progressView.setBarViewClickListener(progressListener);
        titleTv = (TextView) view.findViewById(R.id.title);
        backIv = (ImageView) view.findViewById(R.id.iv_left);
        backIv.setOnClickListener(this);
        // The left header icon becomes a menu button; onClick opens the host's side pane.
        backIv.setImageResource(R.drawable.ico_header_more);
        ptrLv = (PullToRefreshListView) view.findViewById(R.id.lv_arround);
        adapter = new ArroundListAdapter(getActivity());
        ptrLv.setAdapter(adapter);
        ptrLv.setOnItemClickListener(itemListener);
        ptrLv.setOnRefreshListener(refreshListener);
        // Scrolling to the last row triggers loadListener, which requests the next page.
        ptrLv.setOnLastItemVisibleListener(loadListener);

        searchIv = (ImageView) view.findViewById(R.id.iv_right_one);
        searchIv.setVisibility(View.VISIBLE);
        searchIv.setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    private NearbyShop getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    private void initData() {
        String cityName = session.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            // Without a city, the retry button routes to progressListener.loadFailureNoNet, which
            // asks for the city list and the location.
            progressView.loadFailureNoNet(getActivity().getString(R.string.location_failure), getActivity().getString(R.string.location_again));
        } else {
            titleTv.setText(String.format(getString(R.string.format_arround_title), cityName));
            params = new ArroundParams();
            params.setLatitude(session.getLat());
            params.setLongitude(session.getLng());
            params.setCityName(session.getCityName());
            params.setPageNo(1);
            // handleRefresh sends a literal "15" as pageSize rather than reading this value, so
            // both must change together.
            params.setPageSize(15);
            params.setOrderBy("2");// 默认按附近排序
            progressView.startLoading(null);
            ptrLv.getRefreshableView().setSelection(1);
            handleRefresh();
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
        case LOCATION:// 获取当前城市ID
            if (session.getCityList() != null) {
                @SuppressWarnings("unchecked")
                List<CityProvince> cityList = (List<CityProvince>) session.getCityList();
                // configCityId reports whether a city ID could be set; params are rebuilt only
                // then. This branch relies on a city list already stored in the session.
                if (session.configCityId(cityList)) {
                    initData();
                }
            }
            break;
        case GET_CITY_LIST_FORM:// 获取城市ID
            if (obj instanceof CityListEntity) {
                CityListEntity list = (CityListEntity) obj;
                session.setCityList(list.getBusinessObj());
                if (session.configCityId(list.getBusinessObj())) {
                    initData();
                }
            }
            break;
        case ARROUND_SELLER_FORM:
            // Runs before the type check, so the loading view and the pull header are cleared even
            // if obj is not a page.
            progressView.loadSuccess();
            ptrLv.onRefreshComplete();
            if (obj instanceof NearbyShopPage) {
                NearbyShopPage page = (NearbyShopPage) obj;
                List<NearbyShop> result = page.getResult();
                // An empty page, including a later page reached by scrolling, switches the
                // progress view to its empty state.
                if (result == null || result.size() < 1) {
                    progressView.loadEmpty(getActivity().getString(R.string.data_empty), false);
                } else {
                    // handleRefresh is called only after pageNo is set, so this value is the page
                    // that was just returned.
                    if (params.getPageNo() > 1) {
                        adapter.addData(result);
                    } else {
                        // The second argument is true only for the "1" sort order.
                        adapter.setData(result, "1".equals(params.getOrderBy()));
                    }
                }
                // Tells the list whether more pages remain; e.g. totalPages 3 and pageNo 2 gives
                // true, and pageNo 3 gives false.
                ptrLv.onLoadComplete(page.getTotalPages() > params.getPageNo());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        // Every failed action, including city list and location requests, shows the same retry
        // screen; its button goes to progressListener.loadFailure.
        progressView.loadFailure(getString(R.string.load_failed), getString(R.string.load_again));
        if (obj instanceof ResponseErrorMessage) {
            ResponseErrorMessage error = (ResponseErrorMessage) obj;
            ShowMessage.showToast(getActivity(), error.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            ((OnMainPaneListener) getActivity()).openPane();
            break;
        case R.id.iv_right_one:
            // 尚未定位到城市时没有搜索参数
            if (params == null) {
                break;
            }
            // The current filters go out under "name" and "sort", but onActivityResult reads them
            // back as "shopName" and "orderby".
            Intent intent = new Intent(getActivity(), ArroundSearchActivity.class);
            intent.putExtra("category", params.getCategory());
            intent.putExtra("area", params.getArea());
            intent.putExtra("sort", params.getOrderBy());
            intent.putExtra("name", params.getShopName());
            startActivityForResult(intent, 0);
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return that carries data applies its filters. params
        // is non-null here because the search screen is opened only after initData built it.
        if (requestCode == 0 && data != null) {
            params.setArea(data.getStringExtra("area"));
            params.setCategory(data.getStringExtra("category"));
            params.setShopName(data.getStringExtra("shopName"));
            // A missing extra leaves orderBy null; handleRefresh then sends an empty string and
            // omits the coordinates.
            params.setOrderBy(data.getStringExtra("orderby"));
            params.setPageNo(1);
            progressView.startLoading(null);
            ptrLv.getRefreshableView().setSelection(1);
            handleRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleRefresh() {
        Map<String, String> mapParams = new HashMap<String, String>();
        // Only the nearby order sends coordinates, and they come from the session rather than from
        // params.
        if ("2".equals(params.getOrderBy())) {
            mapParams.put("latitude", String.valueOf(session.getLat()));
            mapParams.put("longitude", String.valueOf(session.getLng()));
        }
        mapParams.put("cityName", session.getCityName());
        mapParams.put("pageNo", String.valueOf(params.getPageNo()));
        mapParams.put("pageSize", "15");
        // Null filters are sent as empty strings, so every key is present in each request.
        mapParams.put("area", params.getArea() == null ? "" : params.getArea());
        mapParams.put("category", params.getCategory() == null ? "" : params.getCategory());
        mapParams.put("orderBy", params.getOrderBy() == null ? "" : params.getOrderBy());
        mapParams.put("shopName", params.getShopName() == null ? "" : params.getShopName());
        AppApi.getArroundSeller(getActivity(), this, mapParams);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ArroundDetailActivity.class);
            // The row ID from the adapter is passed as a string extra named "id".
            intent.putExtra("id", "" + id);
            getActivity().startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Returning to page 1 makes onSuccess replace the adapter's data instead of appending.
            params.setPageNo(1);
            handleRefresh();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener loadListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // pageNo is advanced before the request so that onSuccess appends the result; e.g.
            // after page 1, this asks for page 2.
            params.setPageNo(params.getPageNo() + 1);
            handleRefresh();
        }
    };

    /**
     * Field initializers run at construction, so this listener already exists when initViews
     * registers it.
     */
    ProgressBarView.ProgressBarViewClickListener progressListener = new ProgressBarView.ProgressBarViewClickListener() {

        @Override
        public void loadFailureNoNet() {
            progressView.startLoading(null);
            // Both requests report to onSuccess, and either one can lead to initData once
            // configCityId succeeds.
            AppApi.getCityList(getActivity(), ArroundSellerFragment.this);
            LocationUtils.getInstance(getActivity()).getLocation(ArroundSellerFragment.this);
        }

        @Override
        public void loadFailure() {
            progressView.startLoading(null);
            // params is still null when no city was ever found, so the whole setup runs again
            // instead of a plain reload.
            if (params == null) {
                initData();
            } else {
                ptrLv.getRefreshableView().setSelection(1);
                handleRefresh();
            }
        }

        @Override
        public void loadDataEmpty() {

        }
    };
}
