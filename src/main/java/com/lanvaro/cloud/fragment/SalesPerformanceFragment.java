/*
 * Shows the signed-in user's sales ranking. Once the view exists, it binds the widgets, sets the
 * title and listeners, and starts a web CRM login. onSuccess chains the two requests: a login
 * response with code "200" stores the session id and then requests the rank for the session uid. A
 * rank response with code 200 stores the list and renders its first entry through setData. Clicks
 * switch the headline between group and national rank, open the three-day screen with the whole
 * rank response, or ask the host activity to open its pane.
 */
package com.lanvaro.cloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duoduo.core.InitViews;
import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AchievementAboutThreeDayActivity;
import com.lanvaro.cloud.bean.RankBean;
import com.lanvaro.cloud.bean.RankReult;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.http.ApiRequestListener;
import com.lanvaro.cloud.http.AppApi;
import com.lanvaro.cloud.interfaces.OnMainPaneListener;
import com.lanvaro.cloud.utils.StringFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售业绩
 */
@SuppressLint("ResourceAsColor")
public class SalesPerformanceFragment extends BaseQualFragment implements
		InitViews, ApiRequestListener, View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView date;
	private TextView result;
	private TextView report_la;
	private TextView report;
	private TextView group_num;
	private TextView nationwide_num;
	private TextView about_three_day;
	private ImageView arrow;
	private RelativeLayout group_info;
	private ImageView bg_colorblack;
	private RelativeLayout nationwide_info;
	private ImageView bg_coloryellow;
	private ImageView bg_colorblackgroup;
	private ImageView bg_coloryellowrank;
	private RelativeLayout show_la;
	/**
	 * Holds the last rank response so the three-day screen can receive it; it stays null until a
	 * rank response is parsed.
	 */
	private RankReult rankResult;

	private final int COUNTRY = 0;
	private final int GROUP = 1;
	/**
	 * Starts empty so the click handlers find isEmpty before any data arrives; onSuccess replaces
	 * it with getBusinessObj(), which can be null, hence the null checks.
	 */
	private List<RankBean> rankList = new ArrayList<RankBean>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.achievement_layout, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because setViews and setListeners dereference the bound fields;
		// getData runs last so the async callbacks find the widgets already bound.
		initViews(view);
		setViews();
		setListeners();
		getData();
	}

	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(R.id.iv_left);
		tv_title = (TextView) view.findViewById(R.id.title);
		date = (TextView) view.findViewById(R.id.date);
		result = (TextView) view.findViewById(R.id.result);
		report_la = (TextView) view.findViewById(R.id.report_la);
		report = (TextView) view.findViewById(R.id.report);
		group_num = (TextView) view.findViewById(R.id.group_num);
		nationwide_num = (TextView) view.findViewById(R.id.nationwide_num);
		about_three_day = (TextView) view.findViewById(R.id.about_three_day);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		group_info = (RelativeLayout) view.findViewById(R.id.group_info);
		bg_colorblack = (ImageView) view.findViewById(R.id.bg_colorblack);
		bg_colorblackgroup = (ImageView) view
				.findViewById(R.id.bg_colorblackgroup);
		nationwide_info = (RelativeLayout) view
				.findViewById(R.id.nationwide_info);
		bg_coloryellow = (ImageView) view.findViewById(R.id.bg_coloryellow);
		bg_coloryellowrank = (ImageView) view
				.findViewById(R.id.bg_coloryellowrank);
		show_la = (RelativeLayout) view.findViewById(R.id.show_la);
	}

	private void getData() {
		// Only logs in here; the rank request is sent from onSuccess after a successful login,
		// because it needs the session id stored there.
		AppApi.loginWebCRM(getActivity(), this);
	}

	@Override
	public void getViews() {

	}

	@Override
	public void setViews() {
		tv_title.setText("销售业绩");
		iv_back.setImageResource(R.drawable.ico_header_more);

	}

	@Override
	public void setListeners() {
		iv_back.setOnClickListener(this);
		group_info.setOnClickListener(this);
		nationwide_info.setOnClickListener(this);
		about_three_day.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.group_info:
			// 排名数据尚未加载时不处理
			if (rankList == null || rankList.isEmpty()) {
				break;
			}
			// Both rank switches read only the first list entry, the same one setData rendered;
			// appending "" turns the int rank into text.
			setShowGrade("全组排名", rankList.get(0)
					.getGroupRank()
					+ "");

			// The group view shows these two overlay images and the national view hides them
			// again, so they mark which ranking is on screen.
			bg_colorblackgroup.setVisibility(View.VISIBLE);
			bg_coloryellowrank.setVisibility(View.VISIBLE);
			break;
		case R.id.nationwide_info:
			if (rankList == null || rankList.isEmpty()) {
				break;
			}
			setShowGrade("全国排名", rankList.get(0)
					.getNationRank()
					+ "");

			bg_coloryellowrank.setVisibility(View.GONE);
			bg_colorblackgroup.setVisibility(View.GONE);
			break;
		case R.id.about_three_day:
			 Intent intent = new Intent();
			 intent.setClass(getActivity(),AchievementAboutThreeDayActivity.class);
			 // Passes the whole response object rather than just the first entry.
			 intent.putExtra("rank",rankResult);
			 getActivity().startActivity(intent);
			break;
		case R.id.iv_left:
			((OnMainPaneListener) getActivity()).openPane();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置排名的说明和名次
	 *
	 */
	private void setShowGrade(String group, String Rank) {
		report.setText(Rank);
		report_la.setText(group);
	}

	/**
	 * 设置不同排名的箭头图片
	 *
	 */
	private void setArrow(int Arrow) {
		// Codes 0–4 pick the down, white down, flat, up and white up icons; any other value leaves
		// the current image unchanged.
		switch (Arrow) {
		case 0://向下箭头
			arrow.setImageResource(R.drawable.ico_results_arrow_down);
			break;
		case 1://白色向下箭头
			arrow.setImageResource(R.drawable.ico_results_arrow_down_white);
			break;
		case 2://一条线
			arrow.setImageResource(R.drawable.ico_results_arrow_stop);
			break;
		case 3://向上箭头
			arrow.setImageResource(R.drawable.ico_results_arrow_top);
			break;
		case 4://白色向上箭头
			arrow.setImageResource(R.drawable.ico_results_arrow_top_white);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置不同排名的文字颜色
	 *
	 */
	private void setReport(int Report) {
		// 0 is white, 1 is black and 2 is orange, applied to both the label and the rank text so
		// they always match; other values change nothing.
		switch (Report) {
		case 0://白色字
			report_la.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			report.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			break;
		case 1://黑色
			report_la.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			report.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			break;
		case 2://橘黄色
			report_la.setTextColor(getActivity().getResources().getColor(
					R.color.orange));
			report.setTextColor(getActivity().getResources().getColor(
					R.color.orange));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置不同排名的说明
	 *
	 */
	private void setShow(int Show) {
		switch (Show) {
		case 0:
			report_la.setText("您的全国");
			break;

		default:
			break;
		}
	}

	/**
	 * 设置不同排名的背景图片
	 *
	 */
	private void setResultBg(int ResultBg) {
		// 0 is gold, 1 is bronze, 2 is silver and 3 is the plain background; setData maps rank 1
		// to 0 and rank 2 to 1.
		switch (ResultBg) {
		case 0:
			show_la.setBackgroundResource(R.drawable.bg_resilts_gold);
			break;
		case 1:
			show_la.setBackgroundResource(R.drawable.bg_resilts_bronze);
			break;
		case 2:
			show_la.setBackgroundResource(R.drawable.bg_resilts_silver);
			break;
		case 3:
			show_la.setBackgroundResource(R.drawable.bg_resilts_normal);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(AppApi.Action method, Object obj) {
		switch (method) {
		case API_USER_RANK_FORM:
			if (obj instanceof RankReult) {
				rankResult =  (RankReult) obj;
				// The rank response code is compared as an int here, while the login response
				// below is compared as the string "200".
				if (rankResult != null && rankResult.getCode() == 200) {
					rankList = rankResult.getBusinessObj();
					if (rankList != null && rankList.size()>0) {
						setData(rankList.get(0));
					}
				}
			}
			break;
		case API_WEBLOGIN_FORM:
			if (obj instanceof Response) {
				Response respon = (Response) obj;
				if (respon != null && "200".equals(respon.getCode())) {
					session.setJsessionid(respon.getBusinessObj());
					// Integer.valueOf throws NumberFormatException if the stored uid is not
					// numeric.
					AppApi.getRank(getActivity(), this, Integer.valueOf(session.getUid()));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置排名
	 *
	 */
	private void setData(RankBean rank) {
		// The ", " suffix joins the date to the text shown after it.
		date.setText(rank.getStatDate() + ", ");
		report.setText(rank.getNationRank() + "");
		nationwide_num.setText(rank.getNationRank() + "");
		group_num.setText(rank.getGroupRank() + "");
		// The rank number is shown only when at least 100 sellers rank below it; for example, a
		// count of 500 and rank 450 leaves 50, so a smaller, encouraging message replaces the
		// number.
		if (rank.getNationSellerCount() - rank.getNationRank() >= 100) {
			report.setText(rank.getNationRank() + "");
		} else {
			report.setTextSize(15);
			report.setText("最后100名，要加油啦！");
		}
		// stripTrailingZeros drops fraction zeros and toPlainString avoids exponent form; for
		// example, 12345.50 becomes "12345.5" and 1200.0 becomes "1200" rather than "1.2E+3".
		String money = BigDecimal.valueOf(rank.getNationSales()).stripTrailingZeros().toPlainString();
		if(!TextUtils.isEmpty(money)){
			// Only the integer part goes through getMoney; "12345.5" splits into "12345" and "5",
			// which are rejoined around the dot after formatting.
			String[] strArray = money.split("\\.");
			if(strArray.length >1){
				money = strArray[0];
				result.setText("销售额:" + StringFormatUtil.getMoney(money) +"."+ strArray[1] + "元");
			}else{
				result.setText("销售额:" + StringFormatUtil.getMoney(money) + "元");
			}
		}

		int nationRank = rank.getNationRank();//全国排名：1，2，3，大于3
		int nationChange = rank.getNationChange();//全国排名变化
		int groupRank = rank.getGroupRank();//全组排名
		int groupChange = rank.getGroupChange();//全组排名变化

		// The national block that follows runs after this one and calls setArrow, setResultBg and
		// setReport on every path, so its values are what stays on screen.
		if (nationRank == 1 || nationRank == 2) {
			switch (groupRank) {
			case 1://第一名
				setResultBg(0);
				break;
			case 2://第二名
				setResultBg(1);
				break;
			default:
				break;
			}
			if (groupChange>0) {//上升
				setArrow(4);
			} else if(groupChange==0){//不变
				setArrow(2);
			}else{//下降
				setArrow(1);
			}
			setReport(0);
		} else {
			if (groupRank == 3) {
				if (groupChange>0) {//上升
					setArrow(3);
				} else if(groupChange==0){//不变
					setArrow(2);
				}else{//下降
					setArrow(0);
				}
				setResultBg(2);
				setReport(1);
			} else {
				if (groupChange>0) {//上升
					setArrow(3);
				} else if(groupChange==0){//不变
					setArrow(2);
				}else{//下降
					setArrow(0);
				}
				setResultBg(3);
				setReport(2);
			}
		}
		// Ranks 1 and 2 get gold or bronze, white text and white arrows. Rank 3 gets silver and
		// black text. Any other rank, including 0 or a negative one, gets the plain background and
		// orange text. For example, rank 3 with change -2 gives a down arrow on silver.
		if (nationRank == 1 || nationRank == 2) {
			switch (nationRank) {
			case 1://第一名
				setResultBg(0);
				break;
			case 2://第二名
				setResultBg(1);
				break;
			default:
				break;
			}
			// A positive change means the rank rose, zero means unchanged, and a negative value
			// means it fell.
			if (nationChange>0) {//上升
				setArrow(4);
			} else if(nationChange==0){//不变
				setArrow(2);
			}else{//下降
				setArrow(1);
			}
			setReport(0);
		} else {
			if (nationRank == 3) {
				if (nationChange>0) {//上升
					setArrow(3);
				} else if(nationChange==0){//不变
					setArrow(2);
				}else{//下降
					setArrow(0);
				}
				setResultBg(2);
				setReport(1);
			} else {
				if (nationChange>0) {//上升
					setArrow(3);
				} else if(nationChange==0){//不变
					setArrow(2);
				}else{//下降
					setArrow(0);
				}
				setResultBg(3);
				setReport(2);
			}
		}
	}

	@Override
	public void onError(AppApi.Action method, Object statusCode) {
		// Errors from both requests are ignored, so the widgets keep whatever text they had
		// before.
		switch (method) {
		default:
			break;
		}
	}
}
