/*
 * Declares the app's HTTP endpoints for a Retrofit client. Each method turns its arguments into
 * one request and returns an RxJava Observable that emits the parsed response bean. Most calls
 * send a form-encoded POST that carries the session token as a field. Calls that take a JSON model
 * in the @Body put the token in the URL query instead, because the body holds only the serialized
 * model. There is no shared state between methods, and no call order is enforced here. Any
 * sequence, such as fetching a phone code before login, is left to the callers.
 */
package com.welvanex.jupai.net

import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.AllCreatorBean
import com.welvanex.jupai.bean.bean.AllocationDetailsBean
import com.welvanex.jupai.bean.bean.AllocationStrategyModel
import com.welvanex.jupai.bean.bean.ApplyContractDetailBean
import com.welvanex.jupai.bean.bean.ApplyCrewListBean
import com.welvanex.jupai.bean.bean.ApplyRecordBean
import com.welvanex.jupai.bean.bean.BankInfoBean
import com.welvanex.jupai.bean.bean.BillBean
import com.welvanex.jupai.bean.bean.BillDetailBaoxiaoBean
import com.welvanex.jupai.bean.bean.BillDetailQingKuanBean
import com.welvanex.jupai.bean.bean.CheckRecordBean
import com.welvanex.jupai.bean.bean.ContentBean
import com.welvanex.jupai.bean.bean.ContractBean
import com.welvanex.jupai.bean.bean.ContractListBean
import com.welvanex.jupai.bean.bean.ContractProgressBean
import com.welvanex.jupai.bean.bean.ContractStrategyBean
import com.welvanex.jupai.bean.bean.CoopBean
import com.welvanex.jupai.bean.bean.CooperationBean
import com.welvanex.jupai.bean.bean.CooperationDetailBean
import com.welvanex.jupai.bean.bean.CooperationListBean
import com.welvanex.jupai.bean.bean.CreateCooperationModel
import com.welvanex.jupai.bean.bean.CreateFinanceModel
import com.welvanex.jupai.bean.bean.CreateProjectBean
import com.welvanex.jupai.bean.bean.CreateProjectModel
import com.welvanex.jupai.bean.bean.CrewDeptBean
import com.welvanex.jupai.bean.bean.CrewUserDetailBean
import com.welvanex.jupai.bean.bean.DefaultAuditorBean
import com.welvanex.jupai.bean.bean.DepartmentBean
import com.welvanex.jupai.bean.bean.DetailCoopBean
import com.welvanex.jupai.bean.bean.DetailFinanceBean
import com.welvanex.jupai.bean.bean.DictBean
import com.welvanex.jupai.bean.bean.FavouriteBean
import com.welvanex.jupai.bean.bean.FavouriteModel
import com.welvanex.jupai.bean.bean.FinanceBean
import com.welvanex.jupai.bean.bean.FinanceBothBean
import com.welvanex.jupai.bean.bean.FinanceDetailBean
import com.welvanex.jupai.bean.bean.FinanceListBean
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.bean.bean.GoodsTypeBean
import com.welvanex.jupai.bean.bean.HomeBean
import com.welvanex.jupai.bean.bean.ImageBean
import com.welvanex.jupai.bean.bean.InfoBean
import com.welvanex.jupai.bean.bean.InterestsBean
import com.welvanex.jupai.bean.bean.InvestmentBean
import com.welvanex.jupai.bean.bean.IsTrueBean
import com.welvanex.jupai.bean.bean.LoginBean
import com.welvanex.jupai.bean.bean.LoginInfoBean
import com.welvanex.jupai.bean.bean.MediaListBean
import com.welvanex.jupai.bean.bean.MemberBean
import com.welvanex.jupai.bean.bean.MineAuthBean
import com.welvanex.jupai.bean.bean.MyApplyBean
import com.welvanex.jupai.bean.bean.MyContractDetailBean
import com.welvanex.jupai.bean.bean.MyContractListBean
import com.welvanex.jupai.bean.bean.MyProjectBean
import com.welvanex.jupai.bean.bean.NewProjectDataBean
import com.welvanex.jupai.bean.bean.NewProjectDetailBean
import com.welvanex.jupai.bean.bean.OffsetBean
import com.welvanex.jupai.bean.bean.PayoutApplyBean
import com.welvanex.jupai.bean.bean.PersonalInfoBean
import com.welvanex.jupai.bean.bean.ProjectDetailBean
import com.welvanex.jupai.bean.bean.ProjectListBean
import com.welvanex.jupai.bean.bean.ProjectTypeBean
import com.welvanex.jupai.bean.bean.ResumeBean
import com.welvanex.jupai.bean.bean.SettlementBean
import com.welvanex.jupai.bean.bean.SignApplyBean
import com.welvanex.jupai.bean.bean.StationBean
import com.welvanex.jupai.bean.bean.StrategyBean
import com.welvanex.jupai.bean.bean.SubjectBean
import com.welvanex.jupai.bean.bean.SubjectVo
import com.welvanex.jupai.bean.bean.UpdateResumeModel
import com.welvanex.jupai.bean.bean.UpdateWorkModel
import com.welvanex.jupai.bean.bean.UserBean
import com.welvanex.jupai.bean.bean.WithdrawalRecordBean
import com.welvanex.jupai.bean.event.AuthWithCompanyModel
import com.welvanex.jupai.bean.event.AuthWithPersonModel
import com.welvanex.jupai.bean.event.WithdrawModel

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ApiService {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("h5/register/appValidatePhoneCode.htm")
    fun login(
        @Field("phone") phone: String,
        @Field("phoneCode") phoneCode: String,
        @Field("openId") openId: String?
    ): Observable<LoginBean>

    /**
     * 查询手机号是否绑定过微信
     */
    @FormUrlEncoded
    @POST("h5/register/loginApp.htm")
    fun isBindWeixin(
        @Field("openId") openId: String?
    ): Observable<LoginBean>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("h5/register/getphonecode.htm")
    fun getPhoneCode(
        @Field("phone") phone: String
    ): Observable<GeneralBean>

    /**
     * 完善个人信息
     */
    @FormUrlEncoded
    @POST("h5/register/informationperfect.htm")
    fun informationPerfect(
        @Field("token") token: String,
        @Field("requestSource") requestSource: String,
        @Field("userName") userName: String,
        @Field("vocation") vocation: String,
        @Field("workLimit") workLimit: String
    ): Observable<GeneralBean>

    /**
     * 获取登录信息
     */
    @FormUrlEncoded
    @POST("h5/public/logininfo.htm")
    fun getLoginInfo(
        @Field("token") token: String?
    ): Observable<LoginInfoBean>

    /**
     * 个人中心-用户信息
     */
    @FormUrlEncoded
    @POST("/h5/personalcenter/myuser.htm")
    fun getMyUser(
        @Field("token") token: String
    ): Observable<UserBean>

    /**
     * 查询字典
     */
    @FormUrlEncoded
    @POST("h5/personalcenter/selectdict.htm")
    fun selectDict(
        @Field("token") token: String?,
        @Field("dictType") dictType: Int
    ): Observable<DictBean>

    /**
     * 首页
     */
    @FormUrlEncoded
    @POST("h5/homepage/gethomepage.htm")
    fun getHomePage(
        @Field("token") token: String
    ): Observable<HomeBean>

    /**
     * 切换抬头
     */
    @FormUrlEncoded
    @POST("h5/homepage/getchangecrew.htm")
    fun changeCrew(
        @Field("token") token: String,
        @Field("crewId") crewId: Int?
    ): Observable<GeneralBean>

    /**
     * 删除抬头
     */
    @FormUrlEncoded
    @POST("h5/members/delectdept.htm")
    fun delectDept(
        @Field("token") token: String?,
        @Field("id") id: Int
    ): Observable<GeneralBean>

    /**
     * 修改抬头
     */
    @FormUrlEncoded
    @POST("h5/members/updatedept.htm")
    fun updateDept(
        @Field("token") token: String?,
        @Field("id") id: Int,
        @Field("deptName") deptName: String
    ): Observable<GeneralBean>

    /**
     * 抬头列表
     */
    @FormUrlEncoded
    @POST("h5/members/getdeptlist.htm")
    fun getDeptList(
        @Field("token") token: String?
    ): Observable<DepartmentBean>

    /**
     * 创建抬头
     */
    @FormUrlEncoded
    @POST("h5/members/createdept.htm")
    fun createDept(
        @Field("token") token: String,
        @Field("deptName") deptName: String
    ): Observable<GeneralBean>

    /**
     * 成员列表
     */
    @FormUrlEncoded
    @POST("h5/members/getmemberList.htm")
    fun getMemberList(
        @Field("userName") userName: String?,
        @Field("crewDeptId") crewDeptId: Int?,
        @Field("token") token: String?
    ): Observable<MemberBean>

    /**
     * 移除成员
     */
    @FormUrlEncoded
    @POST("h5/members/delectcrewuser.htm")
    fun delectCrewUser(
        @Field("token") token: String,
        @Field("userId") userId: Int
    ): Observable<GeneralBean>

    /**
     * 成员明细
     */
    @FormUrlEncoded
    @POST("h5/members/getcrewuser.htm")
    fun getCrewUser(
        @Field("userId") userId: Int,
        @Field("token") token: String
    ): Observable<CrewUserDetailBean>

    /**
     * 修改成员
     */
    @FormUrlEncoded
    @POST("h5/members/updatecrewuser.htm")
    fun updateCrewUser(
        @Field("token") token: String,
        @Field("crewPosition") crewPosition: String,
        @Field("crewDeptId") crewDeptId: Int,
        @Field("crewDeptName") crewDeptName: String,
        @Field("userId") userId: Int,
        @Field("isPrincipal") isPrincipal: Int
    ): Observable<GeneralBean>

    /**
     * 申请抬头
     */
    @FormUrlEncoded
    @POST("h5/members/getlistfordept.htm")
    fun getListforDept(
        @Field("token") token: String?
    ): Observable<CrewDeptBean>

    /**
     * 申请列表
     */
    @FormUrlEncoded
    @POST("h5/members/selectapplycrewlist.htm")
    fun selectApplyCrewList(
        @Field("token") token: String?,
        @Field("status") status: Int?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<ApplyCrewListBean>

    /**
     * 同意或拒绝加入抬头
     */
    @FormUrlEncoded
    @POST("h5/members/aggredorrefused.htm")
    fun aggredOrRefused(
        @Field("token") token: String?,
        @Field("id") id: Int,
        @Field("applyStatus") applyStatus: Int,
        @Field("rejectReason") rejectReason: String?
    ): Observable<GeneralBean>

    /**
     * 待审核
     */
    @FormUrlEncoded
    @POST("h5/myaudit/waitaudit.htm")
    fun getWaitAudit(
        @Field("auditType") auditType: Int?,
        @Field("createUserName") createUserName: String?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String
    ): Observable<MyApplyBean>

    /**
     * 已审核
     */
    @FormUrlEncoded
    @POST("h5/myaudit/myaudit.htm")
    fun getMyAudit(
        @Field("auditType") auditType: Int?,
        @Field("status") status: Int?,
        @Field("createUserName") createUserName: String?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String
    ): Observable<MyApplyBean>

    /**
     * 审核通过
     */
    @FormUrlEncoded
    @POST("h5/myaudit/auditpass.htm")
    fun auditPass(
        @Field("billId") billId: Int,
        @Field("remarks") remark: String,
        @Field("token") token: String?
    ): Observable<GeneralBean>

    /**
     * 审核拒绝
     */
    @FormUrlEncoded
    @POST("h5/myaudit/auditreject.htm")
    fun auditReject(
        @Field("billId") billId: Int,
        @Field("remarks") remark: String,
        @Field("token") token: String?
    ): Observable<GeneralBean>

    /**
     * 我的申请
     */
    @FormUrlEncoded
    @POST("h5/myapply/myapply.htm")
    fun getMyApply(
        @Field("auditType") auditType: Int?,
        @Field("status") status: Int?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?
    ): Observable<MyApplyBean>

    /**
     * 抄送我的
     */
    @FormUrlEncoded
    @POST("h5/mysend/sendlist.htm")
    fun getSendList(
        @Field("auditType") auditType: Int?,
        @Field("status") status: Int?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?
    ): Observable<MyApplyBean>

    /**
     * 撤回
     */
    @FormUrlEncoded
    @POST("h5/myapply/recall.htm")
    fun recall(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<GeneralBean>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("h5/members/logout.htm")
    fun logout(
        @Field("token") token: String?
    ): Observable<GeneralBean>

    /**
     * 查询申请人
     */
    @FormUrlEncoded
    @POST("h5/sponsor/getcrewuserlist.htm")
    fun getCrewUserList(
        @Field("userName") userName: String?,
        @Field("deptId") deptId: Int?,
        @Field("token") token: String?
    ): Observable<DefaultAuditorBean>

    /**
     * 默认审核人
     */
    @FormUrlEncoded
    @POST("h5/sponsor/getdefaultauditor.htm")
    fun getDefaultAuditor(
        @Field("token") token: String?
    ): Observable<DefaultAuditorBean>

    /**
     * 默认抄送人
     */
    @FormUrlEncoded
    @POST("h5/sponsor/getdefaultsender.htm")
    fun getDefaultSender(
        @Field("token") token: String?
    ): Observable<DefaultAuditorBean>

    /**
     * 查询可用抵消金额
     */
    @FormUrlEncoded
    @POST("h5/sponsor/getcrewoffsetamt.htm")
    fun getCrewOffsetAmt(
        @Field("token") token: String?
    ): Observable<OffsetBean>

    /**
     * 我的申请-报销单明细
     */
    @FormUrlEncoded
    @POST("h5/myapply/expense/getbilldetail.htm")
    fun getExpenseBillApply(
        @Field("billId") billId: Int?,
        @Field("token") token: String?
    ): Observable<BillDetailBaoxiaoBean>

    /**
     * 我的发起-报销单明细
     */
    @FormUrlEncoded
    @POST("h5/mysend/expense/getbilldetail.htm")
    fun getExpenseBillSend(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<BillDetailBaoxiaoBean>

    /**
     * 我的审核-报销单明细
     */
    @FormUrlEncoded
    @POST("h5/myaudit/expense/getbilldetail.htm")
    fun getExpenseBillAudit(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<BillDetailBaoxiaoBean>

    /**
     * 我的申请-请款单明细
     */
    @FormUrlEncoded
    @POST("h5/myapply/applypayout/getbilldetail.htm")
    fun getPayoutBillApply(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<BillDetailQingKuanBean>

    /**
     * 我的发起-请款单明细
     */
    @FormUrlEncoded
    @POST("h5/mysend/applypayout/getbilldetail.htm")
    fun getPayoutBillSend(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<BillDetailQingKuanBean>

    /**
     * 我的审核-请款单明细
     */
    @FormUrlEncoded
    @POST("h5/myaudit/applypayout/getbilldetail.htm")
    fun getPayoutBillAudit(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<BillDetailQingKuanBean>

    /**
     * 我的申请-结算单明细
     */
    @FormUrlEncoded
    @POST("h5/myapply/settle/getbilldetail.htm")
    fun getSettleBillApply(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<SettlementBean>

    /**
     * 我的发起-结算单明细
     */
    @FormUrlEncoded
    @POST("h5/mysend/settle/getbilldetail.htm")
    fun getSettleBillSend(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<SettlementBean>

    /**
     * 我的审核-结算单明细
     */
    @FormUrlEncoded
    @POST("h5/myaudit/settle/getbilldetail.htm")
    fun getSettleBillAudit(
        @Field("billId") billId: Int,
        @Field("token") token: String?
    ): Observable<SettlementBean>

    /**
     * 申请请款单
     */
    @FormUrlEncoded
    @POST("h5/sponsor/applypayout/apply.htm")
    fun payoutApply(
        @Field("amount") amount: Float,
        @Field("remarks") remark: String,
        @Field("auditorStr") auditorStr: String,
        @Field("senderStr") senderStr: String,
        @Field("token") token: String?,
        @Field("id") id: Int?
    ): Observable<PayoutApplyBean>

    /**
     * 申请报销单
     */
    @FormUrlEncoded
    @POST("h5/sponsor/expense/apply.htm")
    fun expenseApply(
        @Field("token") token: String?,
        @Field("auditorStr") auditorStr: String,
        @Field("senderStr") senderStr: String,
        @Field("expenseDetailStr") expenseDetailStr: String?,
        @Field("expensePicStr") expensePicStr: String,
        @Field("isOffset") isOffset: Int,
        @Field("id") id: Int?
    ): Observable<PayoutApplyBean>

    /**
     * 申请记录
     */
    @FormUrlEncoded
    @POST("h5/personalcenter/myapplyrecord.htm")
    fun getMyApplyRecord(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?
    ): Observable<ApplyRecordBean>

    /**
     * 结算清单
     */
    @FormUrlEncoded
    @POST("app/personal/SeqList.htm")
    fun getSeqList(
        @Field("token") token: String,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<BillBean>

    /**
     * 查询个人基本信息
     */
    @FormUrlEncoded
    @POST("app/personal/personalInfo.htm")
    fun personalInfo(
        @Field("token") token: String?,
        @Field("type") type: Int?,
        @Field("version") version: String,
        @Field("projectId") projectId: String?
    ): Observable<PersonalInfoBean>

    /**
     * 获取合作内容
     */
    @FormUrlEncoded
    @POST("app/projectCooperationController/getContent.htm")
    fun getContent(
        @Field("token") token: String
    ): Observable<ContentBean>

    /**
     * 创建合作
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectCooperationController/projectCooperation.htm")
    fun createCooperation(
        @Query("token") token: String?,
        @Body body: CreateCooperationModel
    ): Observable<GeneralBean>

    /**
     * 查询我的认证信息
     */
    @FormUrlEncoded
    @POST("app/personal/myAuth.htm")
    fun getMyAuth(
        @Field("authType") authType: Int,
        @Field("token") token: String
    ): Observable<MineAuthBean>

    /**
     * 获取个人信息
     */
    @GET("app/personal/info.htm")
    fun getInfo(
        @Query("token") token: String
    ): Observable<InfoBean>

    /**
     * 解绑银行卡
     */
    @PUT("app/personal/withdraw.htm")
    fun cancelWithdraw(
        @Query("token") token: String,
        @Query("id") id: Int
    ): Observable<GeneralBean>

    /**
     * 查询规则
     */
    @FormUrlEncoded
    @POST("app/personal/rightsAndInterests.htm")
    fun getInterests(
        @Field("token") token: String
    ): Observable<InterestsBean>

    /**
     * 获取提现明细
     */
    @GET("app/personal/withdraw.htm")
    fun withdrawRecord(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("token") token: String
    ): Observable<WithdrawalRecordBean>

    /**
     * 提现套现
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/personal/withdraw.htm")
    fun withdraw(
        @Query("token") token: String,
        @Body body: WithdrawModel
    ): Observable<GeneralBean>

    /**
     * 获取我的简历
     */
    @FormUrlEncoded
    @POST("app/personal/getMyResume.htm")
    fun getMyResume(
        @Field("token") token: String?
    ): Observable<ResumeBean>

    /**
     * 保存或更新简历
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/personal/saveOrUpdate.htm")
    fun saveOrUpdateResume(
        @Query("token") token: String,
        @Body body: UpdateResumeModel
    ): Observable<GeneralBean>

    /**
     * 获取我的项目
     */
    @FormUrlEncoded
    @POST("app/personal/getMyProject.htm")
    fun getMyProject(
        @Field("token") token: String
    ): Observable<MyProjectBean>

    /**
     * 判断是否有待签署合同
     */
    @FormUrlEncoded
    @POST("app/personal/isTrue.htm")
    fun contractIsTrue(
        @Field("contractId") contractId: String,
        @Field("token") token: String?
    ): Observable<IsTrueBean>

    /**
     * 上传图片
     */
    @POST("h5/public/imageupload.htm")
    fun imageUpload(@Body body: RequestBody): Observable<ImageBean>

    /**
     * 上传图片
     */
    @POST("h5/public/imageupload2.htm")
    fun imageUpload(@Body body: List<RequestBody>): Observable<ImageBean>

    /**
     * 设置合同分配策略
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/allocationStrategyRecordController/allocationStrategy.htm")
    fun contractAllocationStrategy(
        @Query("token") token: String,
        @Body body: AllocationStrategyModel
    ): Observable<GeneralBean>

    /**
     * 获取分配策略列表
     */
    @FormUrlEncoded
    @POST("app/allocationStrategyRecordController/getAllocationStrategyList.htm")
    fun getContractAllocationStrategyList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?,
        @Field("contractId") contractId: String?
    ): Observable<ContractStrategyBean>

    /**
     * 删除分配策略
     */
    @FormUrlEncoded
    @POST("app/allocationStrategyRecordController/deleteAllocationStrategy.htm")
    fun deletecontractAllocationStrategy(
        @Field("token") token: String,
        @Field("strategyId") strategyId: String
    ): Observable<GeneralBean>

    /**
     * 签署合同
     */
    @FormUrlEncoded
    @POST("app/projectContractController/updateContract.htm")
    fun updateContract(
        @Field("token") token: String?,
        @Field("contractId") contractId: String?,
        @Field("status") status: Int
    ): Observable<GeneralBean>

    /**
     * 分配明细列表
     */
    @FormUrlEncoded
    @POST("app/allocationDetailsController/getAllocationDetailsList.htm")
    fun getAllocationDetailsList(
        @Field("contractId") contractId: String?,
        @Field("token") token: String?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<AllocationDetailsBean>

    /**
     * ac项目首页列表
     */
    @FormUrlEncoded
    @POST("app/newProject/getProjectList.htm")
    fun getNewProjectList(
        @Field("projectStatus") projectStatus: Int?,
        @Field("type") type: String?,
        @Field("subject") subject: String?,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("projectName") projectNane: String?
    ): Observable<NewProjectDataBean>

    /**
     * 创作者首页投资项目、故事石头（多次使用）
     */
    @FormUrlEncoded
    @POST("app/newProject/investment.htm")
    fun investment(
        @Field("projectStatus") projectStatus: String
    ): Observable<InvestmentBean>

    /**
     * 创作者首页投资项目分配策略
     */
    @FormUrlEncoded
    @POST("app/newProject/stationProject.htm")
    fun stationProject(
        @Field("projectId") projectId: String?
    ): Observable<DetailCoopBean>

    /**
     * 创作者首页媒介详情
     */
    @FormUrlEncoded
    @POST("app/newProject/getMediaList.htm")
    fun getMediaList(
        @Field("token") token: String?
    ): Observable<MediaListBean>

    /**
     * 创作者首页项目详情
     */
    @FormUrlEncoded
    @POST("app/newProject/getProjectDetail.htm")
    fun getNewProjectDetail(
        @Field("token") token: String?,
        @Field("projectId") projectId: String?
    ): Observable<NewProjectDetailBean>

    /**
     * 查询项目合作内容
     */
    @FormUrlEncoded
    @POST("app/newProject/getProjectcooperation.htm")
    fun getProjectcooperation(
        @Field("token") token: String,
        @Field("projectId") projectId: String
    ): Observable<CoopBean>

    /**
     * 故事石头融资内容
     */
    @FormUrlEncoded
    @POST("app/newProject/investmentProject.htm")
    fun investmentProject(
        @Field("projectId") projectId: String,
        @Field("version") version: String
    ): Observable<DetailFinanceBean>

    /**
     * 项目讨论已创建的
     */
    @FormUrlEncoded
    @POST("app/projectController/getProjectList.htm")
    fun getProjectList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?
    ): Observable<ProjectListBean>

    /**
     * 根据id获取项目详情
     */
    @FormUrlEncoded
    @POST("app/projectController/getProjectDetail.htm")
    fun getProjectDetail(
        @Field("token") token: String,
        @Field("projectId") projectId: String
    ): Observable<ProjectDetailBean>

    /**
     * 根据id修改项目状态
     */
    @FormUrlEncoded
    @POST("app/newProject/projectUpdate.htm")
    fun projectUpdate(
        @Field("token") token: String,
        @Field("projectId") projectId: String,
        @Field("projectStatus") projectStatus: Int
    ): Observable<GeneralBean>

    /**
     * 项目讨论已申请的/项目定档后再点合约详情
     */
    @FormUrlEncoded
    @POST("app/projectController/getProject.htm")
    fun getProject(
        @Field("token") token: String,
        @Field("projectId") projectId: String
    ): Observable<ProjectDetailBean>

    /**
     * 设置合作条款
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectController/subject.htm")
    fun subject(
        @Query("token") token: String,
        @Body body: SubjectVo
    ): Observable<GeneralBean>

    /**
     * 根据id查询项目合作条款
     */
    @FormUrlEncoded
    @POST("app/projectController/getProjectSubject.htm")
    fun getProjectSubject(
        @Field("projectId") projectId: String,
        @Field("token") token: String
    ): Observable<SubjectBean>

    /**
     * 查询合作信息
     */
    @FormUrlEncoded
    @POST("app/projectController/getSubject.htm")
    fun getSubject(
        @Field("token") token: String?
    ): Observable<ProjectTypeBean>

    /**
     * 查询项目类型
     */
    @FormUrlEncoded
    @POST("app/projectController/getType.htm")
    fun getType(
        @Field("token") token: String?
    ): Observable<ProjectTypeBean>

    /**
     * 更新项目简历
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/personal/addOrUpdate.htm")
    fun addOrUpdate(
        @Query("token") token: String?,
        @Body body: UpdateWorkModel
    ): Observable<GeneralBean>

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("app/personal/updateImage.htm")
    fun updateImage(
        @Field("token") token: String?,
        @Field("imageUrl") imageUrl: String
    ): Observable<GeneralBean>

    /**
     * 项目讨论查询讨论记录
     */
    @FormUrlEncoded
    @POST("app/projectController/projectCheckRecord.htm")
    fun projectCheckRecord(
        @Field("token") token: String?,
        @Field("projectId") projectId: String?
    ): Observable<CheckRecordBean>

    /**
     * 项目合作申请记录
     */
    @FormUrlEncoded
    @POST("app/projectCooperationController/projectCooperationCheckRecord.htm")
    fun cooperationCheckRecord(
        @Field("token") token: String?,
        @Field("cooperationId") cooperationId: String?
    ): Observable<CheckRecordBean>

    /**
     * 项目融资申请记录
     */
    @FormUrlEncoded
    @POST("app/projectFinanceController/projectFinanceCheckRecord.htm")
    fun financeCheckRecord(
        @Field("token") token: String?,
        @Field("financeId") financeId: String?
    ): Observable<CheckRecordBean>

    /**
     * 查询创作者发起的项目
     */
    @FormUrlEncoded
    @POST("app/projectSquareController/cooperation.htm")
    fun getCooperation(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?
    ): Observable<CooperationBean>

    /**
     * 查询投资方发起的项目
     */
    @FormUrlEncoded
    @POST("app/projectSquareController/finance.htm")
    fun getFinance(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String
    ): Observable<FinanceBean>

    /**
     * 根据id查询创作者发起的项目详情
     */
    @FormUrlEncoded
    @POST("app/projectContractController/getProjectApplyContractDetail.htm")
    fun getProjectApplyContractDetail(
        @Field("token") token: String?,
        @Field("applyId") applyId: String?
    ): Observable<ApplyContractDetailBean>

    /**
     * 根据id查询创作者发起的合作内容
     */
    @FormUrlEncoded
    @POST("app/projectCooperationController/getProjectCooperation.htm")
    fun getProjectCooperation(
        @Field("token") token: String,
        @Field("cooperationId") cooperationId: String?
    ): Observable<CooperationDetailBean>

    /**
     * 根据id查询已发出合约的合作内容
     */
    @FormUrlEncoded
    @POST("app/projectCooperationController/getProjectCooperationDetail.htm")
    fun getProjectCooperationDetail(
        @Field("token") token: String?,
        @Field("cooperationId") cooperationId: String?
    ): Observable<CooperationDetailBean>

    /**
     * 查询创作者合作内容列表
     */
    @FormUrlEncoded
    @POST("app/projectCooperationController/getProjectCooperationList.htm")
    fun getProjectCooperationList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String,
        @Field("projectId") projectId: String
    ): Observable<CooperationListBean>

    /**
     * 获取第三步投资方子单（基金、投资方）
     */
    @FormUrlEncoded
    @POST("app/projectFinanceController/getProjectFinanceBoth.htm")
    fun getProjectFinanceBoth(
        @Field("token") token: String,
        @Field("financeId") financeId: String
    ): Observable<FinanceBothBean>

    /**
     * 第三步根据id获取内容/根据id查询发出融资内容详情
     */
    @FormUrlEncoded
    @POST("app/projectFinanceController/getProjectFinance.htm")
    fun getProjectFinance(
        @Field("token") token: String,
        @Field("financeId") financeId: String
    ): Observable<FinanceDetailBean>

    /**
     * 根据id查询融资内容详情
     */
    @FormUrlEncoded
    @POST("app/projectFinanceController/getProjectFinanceDetail.htm")
    fun getProjectFinanceDetail(
        @Field("token") token: String,
        @Field("financeId") financeId: String
    ): Observable<FinanceDetailBean>

    /**
     * 查询投资方融资内容列表
     */
    @FormUrlEncoded
    @POST("app/projectFinanceController/getProjectFinanceList.htm")
    fun getProjectFinanceList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String,
        @Field("projectId") projectId: String
    ): Observable<FinanceListBean>

    /**
     * 发送验证码
     */
    @GET("app/personal/sms.htm")
    fun sms(
        @Query("token") token: String,
        @Query("phone") phone: String
    ): Observable<GeneralBean>

    /**
     * 我创建的项目分配策略
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/allocationStrategyController/allocationStrategy.htm")
    fun allocationStrategy(
        @Query("token") token: String,
        @Body body: AllocationStrategyModel
    ): Observable<GeneralBean>

    /**
     * 获取分配策略列表
     */
    @FormUrlEncoded
    @POST("app/allocationStrategyController/getAllocationStrategyList.htm")
    fun getAllocationStrategyList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?,
        @Field("applyId") applyId: String?
    ): Observable<StrategyBean>

    /**
     * 删除分配策略
     */
    @FormUrlEncoded
    @POST("app/allocationStrategyController/deleteAllocationStrategy.htm")
    fun deleteAllocationStrategy(
        @Field("token") token: String,
        @Field("strategyId") strategyId: String
    ): Observable<GeneralBean>

    /**
     * 勾选我创建的项目
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectFavouriteController/projectFavourite.htm")
    fun projectFavourite(
        @Query("token") token: String?,
        @Body body: ArrayList<FavouriteModel>
    ): Observable<GeneralBean>

    /**
     * 获取收藏的项目列表
     */
    @FormUrlEncoded
    @POST("app/projectFavouriteController/getProjectFavouriteList.htm")
    fun getProjectFavouriteList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String
    ): Observable<FavouriteBean>

    /**
     * 点击 发送给创作者
     */
    @FormUrlEncoded
    @POST("app/projectApplyController/getProjectApplyListByProjectId.htm")
    fun getProjectApplyListByProjectId(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("projectId") projectId: String?,
        @Field("token") token: String?,
        @Field("status") status: Int?,
        @Field("key") key: String?
    ): Observable<SignApplyBean>

    /**
     * 项目合作列表 （第五步）
     */
    @FormUrlEncoded
    @POST("app/projectApplyController/getProjectApplyListByAccountId.htm")
    fun getProjectApplyListByAccountId(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?,
        @Field("status") status: Int?
    ): Observable<CooperationBean>

    /**
     * 驳回该项目
     */
    @FormUrlEncoded
    @POST("app/projectApplyController/rejectProjectApply.htm")
    fun rejectProjectApply(
        @Field("token") token: String?,
        @Field("applyId") applyId: String?
    ): Observable<GeneralBean>

    /**
     * 修改合约上的项目内容状态
     */
    @FormUrlEncoded
    @POST("app/projectContractController/updateStatus.htm")
    fun updateStatus(
        @Field("token") token: String?,
        @Field("contractId") contractId: String?,
        @Field("status") status: Int,
        @Field("isAuth") isAuth: Int?
    ): Observable<GeneralBean>

    /**
     * 合同列表
     */
    @FormUrlEncoded
    @POST("app/projectContractController/getContractList.htm")
    fun getContractList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("signStatus") status: Int?,
        @Field("token") token: String?
    ): Observable<ContractBean>

    /**
     * 获取我的预签约列表
     */
    @FormUrlEncoded
    @POST("app/projectContractController/getProjectContractList.htm")
    fun getProjectContractList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("token") token: String?,
        @Field("status") status: Int?,
        @Field("projectId") projectId: String?
    ): Observable<ContractListBean>

    /**
     * 获取我的真实合同列表
     */
    @FormUrlEncoded
    @POST("app/projectContractController/getMyProjectContractList.htm")
    fun getMyProjectContractList(
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("status") status: Int?,
        @Field("token") token: String
    ): Observable<MyContractListBean>

    /**
     * 获取我的真实合同详情
     */
    @FormUrlEncoded
    @POST("app/projectContractController/getProjectContractDetail.htm")
    fun getProjectContractDetail(
        @Field("token") token: String?,
        @Field("contractId") contractId: String?,
        @Field("isAuth") isAuth: Int?
    ): Observable<MyContractDetailBean>

    /**
     * 买合同
     */
    @FormUrlEncoded
    @POST("app/projectContractController/buyContract.htm")
    fun buyContract(
        @Field("token") token: String,
        @Field("financeId") financeId: String,
        @Field("number") number: Int,
        @Field("passWord") passWord: String
    ): Observable<GeneralBean>

    /**
     * 签署合同
     */
    @FormUrlEncoded
    @POST("app/projectContractController/startContract.htm")
    fun startContract(
        @Field("token") token: String?,
        @Field("applyId") applyId: String?
    ): Observable<GeneralBean>

    /**
     * 人脸识别
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/faceAudi.htm")
    fun faceAudi(
        @Query("token") token: String?,
        @Body body: FaceAudiModel
    ): Observable<GeneralBean>

    /**
     * 查询是否认证
     */
    @POST("app/queryAuth.htm")
    fun queryAuth(
        @Query("token") token: String?
    ): Observable<GeneralBean>

    /**
     * 认证，企业
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/personal/authWithCompany.htm")
    fun authWithCompany(
        @Query("token") token: String,
        @Body body: AuthWithCompanyModel
    ): Observable<GeneralBean>

    /**
     * 认证，个人
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/personal/authWithPerson.htm")
    fun authWithPerson(
        @Query("token") token: String?,
        @Body body: AuthWithPersonModel
    ): Observable<GeneralBean>

    /**
     * 确认已完成认证
     */
    @FormUrlEncoded
    @POST("app/personal/confirmAuth.htm")
    fun confirmAuth(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("token") token: String
    ): Observable<GeneralBean>

    /**
     * 银行卡提现跳转H5
     */
    @FormUrlEncoded
    @POST("app/userAccount/goToH5.htm")
    fun goToH5(
        @Field("token") token: String,
        @Field("bankCard") bankCard: String,
        @Field("money") money: Double
    ): Observable<GeneralBean>

    /**
     * 获取银行卡信息
     */
    @FormUrlEncoded
    @POST("app/userAccount/getProjectList.htm")
    fun getBankInfo(
        @Field("token") token: String
    ): Observable<BankInfoBean>

    /**
     * 创建订单
     */
    @GET("createOrder")
    fun createOrder(): Observable<GeneralBean>

    /**
     * 查询创作者签署状态
     */
    @FormUrlEncoded
    @POST("app/newProject/userList.htm")
    fun getAllCreator(
        @Field("projectId") projectId: String
    ): Observable<AllCreatorBean>

    /**
     * 创建其他费用
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectFinanceController/projectFinance.htm")
    fun createProjectFinance(
        @Query("token") token: String,
        @Body body: CreateFinanceModel
    ): Observable<GeneralBean>

    /**
     * 修改其他费用
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectFinanceController/modifyProjectFinance.htm")
    fun modifyProjectFinance(
        @Query("token") token: String,
        @Body body: CreateFinanceModel
    ): Observable<GeneralBean>

    /**
     * 履约进度（创新项目预签约）
     */
    @FormUrlEncoded
    @POST("app/projectContractController/contractProgress.htm")
    fun getContractProgress(
        @Field("token") token: String?,
        @Field("contractId") contractId: String?
    ): Observable<ContractProgressBean>

    /**
     * 编辑申请信息（创新项目预签约）
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectApplyController/projectApply.htm")
    fun projectApply(
        @Query("token") token: String?,
        @Body body: CreateCooperationModel
    ): Observable<GeneralBean>

    /**
     * 证件类型
     */
    @FormUrlEncoded
    @POST("pc/crewGoodsType/crewGoodsTypeList.htm")
    fun getCrewGoodsTypeList(
        @Field("token") token: String?
    ): Observable<GoodsTypeBean>

    /**
     * 创建项目
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("app/projectController/project.htm")
    fun createProject(
        @Query("token") token: String,
        @Body body: CreateProjectModel
    ): Observable<CreateProjectBean>

    /**
     * 定档合作内容
     */
    @FormUrlEncoded
    @POST("app/newProject/station.htm")
    fun station(
        @Field("vocation") vocation: List<String>
    ): Observable<StationBean>
}
