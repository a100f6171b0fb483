/*
 * Binds a list of ServerOrder entries to RecyclerView rows for one tab of the server's order
 * screen, and the index fixed at construction selects that tab. Data arrives through
 * notifyDataChanged, which either replaces or extends orderList. onBindViewHolder then fills each
 * holder with the job's text, amount, addresses and distances, and wires taps to the
 * MainSecListItemClickListener. The index also decides whether the take-order button is shown and
 * styled. Distances use MyApplication's current location, which is read again on every bind.
 */
package com.dratefen.server.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.StringUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.ViewHolder;
import com.shizhefei.mvc.IDataAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务人员的主界面的子界面
 */

public class ServerOrderAdapterNew extends RecyclerView.Adapter<ViewHolder> implements IDataAdapter<List<ServerOrder>> {


    /**
     * Backing list shared by getItemCount, onBindViewHolder and notifyDataChanged. The
     * three-argument constructor stores the caller's list reference, so later clears and appends
     * change that same list.
     */
    private List<ServerOrder> orderList = new ArrayList<>();
    private Context context;
    private MainSecListItemClickListener listener;

    /**
     * Tab selector: 0 shows the take-order button with its snatched state, and 1 or 2 hide it. Any
     * other value leaves the button's visibility as the holder last had it.
     */
    private int index = 0;

    public ServerOrderAdapterNew(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public ServerOrderAdapterNew(Context context, List<ServerOrder> orderList, int index) {
        this.context = context;
        this.orderList = orderList;
        this.index = index;
    }

    @Override
    public void notifyDataChanged(List<ServerOrder> data, boolean isRefresh) {
        // A refresh drops the current rows first, so the list holds just the new data. Without a
        // refresh the data is appended, as for a further page.
        if (isRefresh) {
            orderList.clear();
        }
        if (MyConstant.listNotNull(data)) {
            orderList.addAll(data);
        }
        // Runs even when nothing was added, so a refresh with empty data shows an empty list.
        notifyDataSetChanged();
    }

    @Override
    public List<ServerOrder> getData() {
        return orderList;
    }

    @Override
    public boolean isEmpty() {
        // Also checks for null, since the three-argument constructor may have stored a null list.
        return orderList == null || orderList.isEmpty();
    }

    /**
     * Callbacks for taps: clickInfoShow for the row itself and clickSnatchJob for the take-order
     * area. clickSnatchJob also receives the holder, so the caller can restyle that row's button.
     */
    public interface MainSecListItemClickListener {
        void clickInfoShow(ServerOrder serverOrder, int index);

        void clickSnatchJob(ServerOrder serverOrder, int index,ViewHolder vh);
    }

    /**
     * Only holders bound after this call get click handlers, because onBindViewHolder skips all
     * wiring while listener is null.
     */
    public void setListener(MainSecListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the most recently created holder and is replaced on every onCreateViewHolder.
     * onBindViewHolder works on its own parameter of the same name.
     */
    ViewHolder vh = null;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_server_order_item, viewGroup, false);
        vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        final ServerOrder serverOrder = orderList.get(position);
        ServerOrder.JobBean job = serverOrder.getJob();

        // With no job nothing on the holder is touched, so a recycled view keeps whatever the
        // previous order left there.
        if (MyConstant.objectNotNull(job)) {

            vh.tvTime.setText(job.getCreateTime());

            //设置工单描述和额外信息
            vh.orderContent.setText(TextUtils.isEmpty(job.getExtraInfo()) ? job.getTitle() : job.getTitle() + "\n" + job.getExtraInfo());

            //设置工单类型
            if (!TextUtils.isEmpty(job.getJobStyle())) {
                vh.jobType.setText(job.getJobStyle());
            }
            //设置金额
            double yuanD = Double.valueOf(job.getMoney()) / 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String yuan = decimalFormat.format(yuanD) + "/元";
            vh.orderMoney.setText(yuan);
            // getMoneyYuan reads money as fen and shows whole yuan, so "1250" is shown as "12元".
            vh.orderMoney.setText(getMoneyYuan(job.getMoney()));

            //设置工单内容
            if ((serverOrder.isPublicity()) && !TextUtils.isEmpty(job.getParticular())) {
                // This replaces the title text set above: publicity orders with particulars show
                // "particular--extra".
                vh.orderContent.setText(job.getParticular() + "--" + job.getExtraInfo());
            }
            boolean isAddMoney = false;
            // Any non-empty value other than the exact string "0" counts as an addition, so "00"
            // would still show the label.
            if (!TextUtils.isEmpty(serverOrder.getAppendMoney()) && !serverOrder.getAppendMoney().equals("0")) {
                isAddMoney = true;
            }
            if (isAddMoney) {
                // For example, an append of "500" fen is shown as "已追加金额5元".
                vh.tvAppendMoney.setVisibility(View.VISIBLE);
                //设置增加金额
                vh.tvAppendMoney.setText("已追加金额" + getMoneyYuan(serverOrder.getAppendMoney()));
            } else {
                vh.tvAppendMoney.setVisibility(View.GONE);
            }
            //已经参加活动
            vh.activityed.setVisibility(serverOrder.isPublicity() ? View.VISIBLE : View.GONE);

            //设置付款状态
            vh.tvPayed.setText("已付款");

            //设置距离
            initDistanceInfo(vh.distanceMe, vh.distanceOrder, job);
            //处理地址显示
            if (!TextUtils.isEmpty(job.getStartAddr()) && !TextUtils.isEmpty(job.getEndAddr())) {
                // All four branches set every address view's visibility explicitly because holders
                // are reused. layoutLine is hidden in all of them.
                vh.layoutAddressFirst.setVisibility(View.VISIBLE);
                vh.addressFirst.setVisibility(View.VISIBLE);
                vh.layoutLine.setVisibility(View.GONE);
                vh.layoutAddressSecond.setVisibility(View.VISIBLE);
                vh.addressSecond.setVisibility(View.VISIBLE);
                vh.addressFirst.setText(job.getStartAddr());
                vh.addressSecond.setText(job.getEndAddr());
            } else if (!TextUtils.isEmpty(job.getStartAddr()) && TextUtils.isEmpty(job.getEndAddr())) {
                vh.layoutAddressFirst.setVisibility(View.VISIBLE);
                vh.addressFirst.setVisibility(View.VISIBLE);
                vh.layoutLine.setVisibility(View.GONE);
                vh.layoutAddressSecond.setVisibility(View.GONE);
                vh.addressSecond.setVisibility(View.GONE);
                vh.addressFirst.setText(job.getStartAddr());
            } else if (TextUtils.isEmpty(job.getStartAddr()) && !TextUtils.isEmpty(job.getEndAddr())) {
                vh.layoutAddressFirst.setVisibility(View.GONE);
                vh.layoutAddressSecond.setVisibility(View.VISIBLE);
                vh.addressSecond.setVisibility(View.VISIBLE);
                vh.layoutLine.setVisibility(View.GONE);
                vh.addressFirst.setVisibility(View.GONE);
                vh.addressSecond.setText(job.getEndAddr());
            } else {
                vh.layoutAddressFirst.setVisibility(View.GONE);
                vh.layoutAddressSecond.setVisibility(View.GONE);
                vh.addressFirst.setVisibility(View.GONE);
                vh.layoutLine.setVisibility(View.GONE);
                vh.addressSecond.setVisibility(View.GONE);
            }

            switch (index) {
                case 0:
                    //待接单的订单
                    vh.layoutOrderDetail.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                    //切换成已接单和已完成的按钮消失
                    vh.layoutOrderDetail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The handlers capture this position's serverOrder, so they are created again on each
            // bind and stay correct when views are recycled. Both rootView and itemView open the
            // info view.
            if (listener != null) {
                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.clickInfoShow(serverOrder, index);
                    }
                });

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.clickInfoShow(serverOrder, index);
                    }
                });

                // Passes the holder as well, so the receiver can update this row's button after
                // taking the job.
                vh.layoutOrderDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.clickSnatchJob(serverOrder, index, vh);
                    }
                });

                // Only the waiting tab (index 0) gets its button state set. The inner if/else is
                // the whole body of this if.
                if (index==0)
                if (serverOrder.isSnatched()){
                    // This block must run after setOnClickListener above, because that call marks
                    // the view clickable again. A snatched order gets an unclickable "已接单" button
                    // in color_no_clickable; any other order gets a clickable "接单" button in
                    // thirdColor.
                    vh.layoutOrderDetail.setClickable(false);
                    vh.layoutOrderDetail.setBackgroundColor(context.getResources().getColor(R.color.color_no_clickable));
                    vh.tvButtonText.setText("已接单");
                }else {
                    vh.layoutOrderDetail.setClickable(true);
                    vh.layoutOrderDetail.setBackgroundColor(context.getResources().getColor(R.color.thirdColor));
                    vh.tvButtonText.setText("接单");
                }
            }
        }
    }

    /**
     * Parses money as whole fen and divides by 100 with integer division, dropping the remainder:
     * "199" gives "1元" and "-150" gives "-1元". Null, decimal or non-numeric input fails the parse,
     * prints the stack trace and yields "0元".
     */
    private String getMoneyYuan(String money) {
        int fenInt = 0;
        try {
            fenInt = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int yuanInt = fenInt / 100;
        return yuanInt + "元";
    }

    /**
     * Fills two distance labels with straight-line distances from AMapUtils, choosing one of three
     * cases by which job coordinates are present; every case needs a current location. With both
     * start and end, distanceShop shows start to end and distanceMe shows current location to
     * start. With only one end, both labels show the distance from the current location to that
     * point. Otherwise a toast appears on each such bind and both labels show "--km". Coordinate
     * strings must parse as doubles, or Double.parseDouble throws out of the bind.
     */
    private void initDistanceInfo(TextView distanceMe, TextView distanceShop, ServerOrder.JobBean job) {

        if ((MyConstant.objectNotNull(MyApplication.getCurrentLocation())) && (job != null)
                && (!TextUtils.isEmpty(job.getStartLat())) && (!TextUtils.isEmpty(job.getStartLng()))
                && (!TextUtils.isEmpty(job.getEndLat())) && (!TextUtils.isEmpty(job.getEndLng()))
                ) {

            Locations locations = MyApplication.getCurrentLocation();

            LatLng myLo = new LatLng(locations.getLat(), locations.getLon());
            LatLng startLo = new LatLng(Double.parseDouble(job.getStartLat()), Double.parseDouble(job.getStartLng()));
            LatLng endLo = new LatLng(Double.parseDouble(job.getEndLat()), Double.parseDouble(job.getEndLng()));

            double distanceShopMeter = AMapUtils.calculateLineDistance(startLo, endLo);
            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo, startLo);

            distanceShop.setText(StringUtils.friendlyDistanceWithKM(distanceShopMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
        } else if ((MyConstant.objectNotNull(MyApplication.getCurrentLocation())) && (job != null) && (!TextUtils.isEmpty(job.getStartLat())) &&
                (!TextUtils.isEmpty(job.getStartLng())) && (TextUtils.isEmpty(job.getEndLat()) || TextUtils.isEmpty(job.getEndLng()))) {
            //只有开始地址

            Locations locations = MyApplication.getCurrentLocation();

            LatLng myLo = new LatLng(locations.getLat(), locations.getLon());
            LatLng startLo = new LatLng(Double.parseDouble(job.getStartLat()), Double.parseDouble(job.getStartLng()));

            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo, startLo);

            distanceShop.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));

        } else if ((MyConstant.objectNotNull(MyApplication.getCurrentLocation())) && (job != null) && (!TextUtils.isEmpty(job.getEndLat())) &&
                (!TextUtils.isEmpty(job.getEndLng())) && (TextUtils.isEmpty(job.getStartLat()) || TextUtils.isEmpty(job.getStartLng()))) {
            //只有结束地址

            Locations locations = MyApplication.getCurrentLocation();

            LatLng myLo = new LatLng(locations.getLat(), locations.getLon());
            LatLng endLo = new LatLng(Double.parseDouble(job.getEndLat()), Double.parseDouble(job.getEndLng()));

            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo, endLo);

            distanceShop.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
        } else {
            ToastUtil.showToast(context, "位置信息获取失败");
            distanceShop.setText("--km");
            distanceMe.setText("--km");
        }


    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows a slot in the list rather than a
        // particular order.
        return position;
    }


    /**
     * Masks the middle four digits of an 11-digit string, so "13812345678" becomes "138****5678".
     * Other lengths, or 11 characters that are not all digits, come back unchanged, and null
     * throws.
     */
    private String changePhoneNumStar(String phoneNum) {
        if (phoneNum.length() == 11) {
            return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phoneNum;
    }
}
