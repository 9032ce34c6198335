/*
 * Turns raw JSON response text into typed objects chosen by request action. getResponse first
 * reads the text as a BaseResponse envelope. A code other than AppApi.HTTP_RESPONSE_STATE_SUCCESS
 * yields a ResponseErrorMessage holding the code, the message text and the raw JSON. Otherwise it
 * passes the same text to parseResponse, which picks a bean class per action and returns the whole
 * bean, its page part or its businessObj part. Both methods build a fresh Gson per call and share
 * no state.
 */
package com.lanvaro.cloud.http;

import android.util.Log;

import com.duoduo.http.ResponseInfo;
import com.duoduo.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvaro.cloud.bean.ArroundEntity;
import com.lanvaro.cloud.bean.ArroundGoodsEntity;
import com.lanvaro.cloud.bean.ArroundSearchEntity;
import com.lanvaro.cloud.bean.ArroundShopEntity;
import com.lanvaro.cloud.bean.BacklogResponse;
import com.lanvaro.cloud.bean.BaseResponse;
import com.lanvaro.cloud.bean.CashOutResponse;
import com.lanvaro.cloud.bean.CityListEntity;
import com.lanvaro.cloud.bean.ContractMoneyResponseNew;
import com.lanvaro.cloud.bean.DrawCashBean;
import com.lanvaro.cloud.bean.MchtResponse;
import com.lanvaro.cloud.bean.MerchantModifyResponse;
import com.lanvaro.cloud.bean.QualificationList;
import com.lanvaro.cloud.bean.RankReult;
import com.lanvaro.cloud.bean.RepeatSupplierList;
import com.lanvaro.cloud.bean.Response;
import com.lanvaro.cloud.bean.SupplierList;
import com.lanvaro.cloud.bean.SupplierListAccountResponse;
import com.lanvaro.cloud.bean.UpdateEntity;
import com.lanvaro.cloud.bean.UrlRepEntity;
import com.lanvaro.cloud.bean.UserGroup;
import com.lanvaro.cloud.bean.VisitResponse;

/**
 * 解析响应的数据
 * 
 */
public class ApiResponseFactory
{

    /**
     * Tag for logging the server's error message text in getResponse.
     */
    public static final String TAG = "ApiResponseFactory";

    /**
     * Returns null for null input and for any action that reaches the default branch; otherwise
     * returns the parsed bean or the part of it that the action's case selects.
     */
    public static Object parseResponse(AppApi.Action action, String jsonStr)
    {

        // Null input stops here, before any logging or parsing.
        if (jsonStr == null)
        {
            return null;
        }
        // Logs the full raw response at error level before it is parsed.
        LogUtils.e("=====" + jsonStr);
        // Default Gson settings, created anew on every call.
        Gson gson = new GsonBuilder().create();
        // Result holder for the cases that break instead of returning; it is still null when the
        // default branch reaches the final return.
        Object object = null;
        switch (action)
        {
            // The supplier list actions hand back only the page part of the SupplierList, not the
            // wrapper.
            case GET_ALL_SUPPLIER_LIST_FORM:
                SupplierList list = gson.fromJson(jsonStr, SupplierList.class);
                return list.getPage();
            case GET_MY_SUPPLIER_LIST_FORM:
                SupplierList supplierList = gson.fromJson(jsonStr, SupplierList.class);
                return supplierList.getPage();
            // Only businessObj is returned, so callers never see the wrapper's other fields.
            case GET_LOGIN_URL_FORM:
                UrlRepEntity entity = gson.fromJson(jsonStr, UrlRepEntity.class);
                return entity.getBusinessObj();
            case GET_UPGRADE_INFO_FORM:
                UpdateEntity upEntity = gson.fromJson(jsonStr, UpdateEntity.class);
                return upEntity.getBusinessObj();
            // Unlike most cases, the whole CityListEntity is stored and returned by the final
            // statement after the switch.
            case GET_CITY_LIST_FORM:
                object = gson.fromJson(jsonStr, CityListEntity.class);
                break;
            case ARROUND_SELLER_FORM:
                ArroundEntity arround = gson.fromJson(jsonStr, ArroundEntity.class);

                // Only the page part of ArroundEntity reaches the caller.
                return arround.getPage();
            case ARROUND_CATEGORY_FORM:
                ArroundSearchEntity cateEntity = gson.fromJson(jsonStr, ArroundSearchEntity.class);
                return cateEntity.getBusinessObj();
            case ARROUND_AREA_FORM:
                ArroundSearchEntity area = gson.fromJson(jsonStr, ArroundSearchEntity.class);
                return area.getBusinessObj();
            case ARROUND_SHOP_DETAIL_FORM:// 周边商圈详情
                ArroundShopEntity shop = gson.fromJson(jsonStr, ArroundShopEntity.class);
                return shop.getBusinessObj();
            case ARROUND_GOODS_DETAIL_FORM:// 周边商品详情
                ArroundGoodsEntity goods = gson.fromJson(jsonStr, ArroundGoodsEntity.class);
                return goods.getBusinessObj();
            case URL_API_TODO_TYPE_FORM: // 待办事项
                BacklogResponse bacReponse = gson.fromJson(jsonStr, BacklogResponse.class);
                return bacReponse;
            // Cases that return a parsed bean unchanged, like this one, give the caller the whole
            // response object rather than a part of it.
            case URL_API_SENDECONTMSG_FORM:
                Response re = gson.fromJson(jsonStr, Response.class);
                return re;
            case URL_API_SP_SEARCH_FORM:
                MchtResponse factoryResult = gson.fromJson(jsonStr, MchtResponse.class);
                return factoryResult;
            // Both modify actions share one parse because the first label falls through to the
            // second.
            case API_MODIFY_SP_FORM:// 修改供应商账号和密码
            case API_MODIFY_FD_FORM:// 修改分销账号和密码
                MerchantModifyResponse modifyResponse = gson.fromJson(jsonStr, MerchantModifyResponse.class);
                return modifyResponse;
            case URL_API_USER_GROUP_FORM:// 查询用户组别
                UserGroup userGroup = gson.fromJson(jsonStr, UserGroup.class);
                return userGroup;
            case API_SP_LISTACCOUNTS_FORM:// 供应商账户信息
                SupplierListAccountResponse supplierListAccountResponse = gson.fromJson(jsonStr, SupplierListAccountResponse.class);
                return supplierListAccountResponse;
            // Returns the whole SupplierList, unlike the other SupplierList cases, which return
            // only getPage().
            case URL_API_SP_CHECKOLD_FORM:
                SupplierList factoryListResult = gson.fromJson(jsonStr, SupplierList.class);
                return factoryListResult;
            case API_SP_ACCOUNTMONEY_FORM:// 获取账户余额
                ContractMoneyResponseNew moneyResponseNew = gson.fromJson(jsonStr, ContractMoneyResponseNew.class);
                // The wrapper is the default result, so it is what comes back when the code is not
                // "200" or businessObj is null.
                object = moneyResponseNew;
                
                //把里边的jsonobject---转成对象----重新赋值-----
                if(moneyResponseNew!=null){
                	
                	// businessObj is itself a JSON string, and on code "200" it is parsed a second
                	// time. For example, code "200" with a businessObj string gives a
                	// DrawCashBean, while code "500" leaves the ContractMoneyResponseNew wrapper.
                	if(moneyResponseNew.getCode().equals("200") && moneyResponseNew.getBusinessObj()!=null){
                	    String jsonstring = moneyResponseNew.getBusinessObj();
            		    object = gson.fromJson(jsonstring, DrawCashBean.class);
            		    
                	}
                }
            	
				
				// Null here means the first parse or the nested parse produced nothing, so the raw
				// text is parsed once more as the wrapper type.
				if (object == null) {
					Log.e("test", "解析出错了！！！！！！！！！");
					object = gson.fromJson(jsonStr, ContractMoneyResponseNew.class);
				}else{
					Log.e("test", "解析正确！！！！！！！！！");
				}
				break;
            case API_SP_CASHOUT_FORM:// 账户提现
                CashOutResponse cashResponse = gson.fromJson(jsonStr, CashOutResponse.class);
                return cashResponse;
            case API_VT_LIST_FORM:// 拜访记录
                VisitResponse visitResponse = gson.fromJson(jsonStr, VisitResponse.class);
                return visitResponse;
            case API_SP_EDITDUPLICATED_FORM:// 编辑客户
                Response editDuplicatedResponse = gson.fromJson(jsonStr, Response.class);
                return editDuplicatedResponse;
            case API_SP_ADDDUPLICATED_FORM:// 新增客户
                Response response = gson.fromJson(jsonStr, Response.class);
                return response;
            case API_SP_ADD_FORM:// 新增供应商
                Response returnResponse = gson.fromJson(jsonStr, Response.class);
                return returnResponse;
            case API_SP_EDIT_FORM:// 供应商编辑
                Response returnEdit = gson.fromJson(jsonStr, Response.class);
                return returnEdit;
            case API_VT_EDIT_FORM:// 拜访记录编辑
                Response returnvisit = gson.fromJson(jsonStr, Response.class);
                return returnvisit;
            case API_SP_CHECK_FORM:// 供应商查重
                // Only the page part of the duplicate check result is returned.
                RepeatSupplierList repetaResult = gson.fromJson(jsonStr, RepeatSupplierList.class);
                return repetaResult.getPage();
            case API_SP_FILTER_FORM:// 供应商筛选
                SupplierList filterList = gson.fromJson(jsonStr, SupplierList.class);
                return filterList.getPage();
            case API_SP_PRIVATE_FORM:// 站内信接口
                Response privateMessage = gson.fromJson(jsonStr, Response.class);
                return privateMessage;
            case API_QUAL_LIST_FORM:
                // Returns the page part of QualificationList, like the other list actions.
                QualificationList qualificationList = gson.fromJson(jsonStr, QualificationList.class);
                return qualificationList.getPage();
            case API_QUAL_ADD_FORM: // 添加资质
                Response qualAdd = gson.fromJson(jsonStr, Response.class);
                return qualAdd;
            case API_QUAL_EDIT_FORM:
                Response qualEdit = gson.fromJson(jsonStr, Response.class);
                return qualEdit;
            case API_USER_RANK_FORM:
                RankReult rank = gson.fromJson(jsonStr, RankReult.class);
                return rank;
            case API_WEBLOGIN_FORM:
                Response web = gson.fromJson(jsonStr, Response.class);
                return web;
            case API_DEAL_SUSPEND_FORM:
                Response deal = gson.fromJson(jsonStr, Response.class);
                return deal;
            case API_USER_PUSH_FORM:
                Response push = gson.fromJson(jsonStr, Response.class);
                return push;
            // Actions without a case leave object null, and that null is returned.
            default:
                break;
        }
        return object;
    }

    /**
     * Checks the response envelope before any action-specific parsing. It returns null when data
     * or its result is null, a ResponseErrorMessage on a non-success code, and otherwise the
     * result of parseResponse.
     */
    public static Object getResponse(AppApi.Action action, ResponseInfo<String> data)
    {
        if (data == null || data.result == null)
        {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        // Set only on the error path; the success path never touches it.
        ResponseErrorMessage response = null;
        String jsonstring =data.result;
        Log.e("test", "最原始的数据是     "+jsonstring);
        switch (action)
        {
            // The account money case runs the same code check as the default branch, with extra
            // log lines, and gives the same outcome.
            case API_SP_ACCOUNTMONEY_FORM:
            	BaseResponse baseResponse = gson.fromJson(jsonstring, BaseResponse.class);
            	// Any code other than the success constant returns straight away, so parseResponse
            	// is never called for it.
            	if (baseResponse.getCode()!=AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
            		Log.e("test","jsonstring value 11111111111111 ");
            		response = new ResponseErrorMessage();
            		response.setCode(baseResponse.getCode());
            		// A missing message object becomes an empty string. A present message passes
            		// its getMsg() value through unchanged.
            		response.setMessage(baseResponse.getMessage() == null ? "" : baseResponse.getMessage().getMsg());
            		// String.valueOf makes a null msg log as the text "null" instead of throwing.
            		Log.e(TAG, baseResponse.getMessage() == null ? "" : String.valueOf(baseResponse.getMessage().getMsg()));
            		// The full raw body travels with the error, so the caller can still read it.
            		response.setJson(data.result);
            		return response;
            	}
            	Log.e("test","jsonstring value 22222222222222 ");
            	 break;
            default:
            	// 将json赋值
            	baseResponse = gson.fromJson(jsonstring, BaseResponse.class);
            	if (baseResponse.getCode()!=AppApi.HTTP_RESPONSE_STATE_SUCCESS) {
            		response = new ResponseErrorMessage();
            		response.setCode(baseResponse.getCode());
            		response.setMessage(baseResponse.getMessage() == null ? "" : baseResponse.getMessage().getMsg());
            		Log.e(TAG, baseResponse.getMessage() == null ? "" : String.valueOf(baseResponse.getMessage().getMsg()));
            		response.setJson(data.result);
            		return response;
            	}
            	break;
        }
        
        // On success, the same raw text is parsed a second time, now into the bean for this
        // action.
        Object obj = parseResponse(action, data.result);
        return obj;
    }

}
