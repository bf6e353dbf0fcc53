/*
 * Listens on the order status change topic and starts every effective marketing task of the
 * online-order payment trigger type when a message's operate and payment status match fixed
 * values. afterPropertiesSet runs init, which builds a client-acknowledge local consumer with ten
 * threads and binds handleMessage. handleMessage decodes the body into an order status DTO and
 * sets the company ID on SystemContext. On a match it builds a TriggerContent from the user ID,
 * order code and company ID and hands it to MktTaskProcessController.
 */
package com.calvatro.back.mq.consumer;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.task.business.manage.MktTaskProcessController;
import com.calvatro.back.mkt.task.model.TriggerContent;
import com.calvatro.basics.common.model.facade.order.dto.input.mq.OrderStatusChangeNotifyInputDTO;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;

/**
 * @ClassName OrderStatusChangeMessageConsumer
 * @Description: 订单状态切换消息处理
 */
@Deprecated
public class OrderStatusChangeMessageConsumer implements InitializingBean {

  @Resource(name="mktTaskProcessController")
  private MktTaskProcessController mktTaskProcessController;
  @Resource
  private PatchGrouponWriteManage patchGrouponWriteManage;
    /**
     * 初始化订单状态变更消费端
     */
    private void init() {
        LogUtils.getLogger(this.getClass()).info("开始初始化接口调用日志消费端...");
        ConsumerFactory consumerFactory = ConsumerFactoryImpl.getInstance();
        ConsumerConfig config = new ConsumerConfig();
        config.setConsumerType(ConsumerType.CLIENT_ACKNOWLEDGE);
        config.setThreadPoolSize(10);
        Destination dest = Destination.topic("order_status_change");
        Consumer consumer = consumerFactory.createLocalConsumer(dest, "back_promotion_consume", config);
        consumer.setListener(this::handleMessage);
        consumer.start();
        LogUtils.getLogger(this.getClass()).info("开始初始化接口调用日志消费端【成功】");
    }

    @Override
    public void afterPropertiesSet() {
        init();
    }

    /**
     * 处理订单状态变更消息，在线支付成功时触发营销任务
     */
    private void handleMessage(Message msg) {
        LogUtils.getLogger(this.getClass()).info("接收订单消息:{}", msg.getContent());
        // The DTO's order code, user ID and company ID become the trigger content below. Its
        // status fields are only logged or compared.
        OrderStatusChangeNotifyInputDTO interfaceInvokeLogInputDTO = (OrderStatusChangeNotifyInputDTO) msg.transferContentToBean(OrderStatusChangeNotifyInputDTO.class);
        Integer operate = interfaceInvokeLogInputDTO.getOperate();
        String orderCode = interfaceInvokeLogInputDTO.getOrderCode();
        String parentOrderCode = interfaceInvokeLogInputDTO.getParentOrderCode();
        Integer orderPaymentStatus = interfaceInvokeLogInputDTO.getOrderPaymentStatus();
        Integer orderStatus = interfaceInvokeLogInputDTO.getOrderStatus();
        Long companyId = interfaceInvokeLogInputDTO.getCompanyId();

        LogUtils.getLogger(this.getClass()).info("消费订单消息订单编号=" + orderCode + ",订单状态=" + orderStatus + ",订单支付状态="+orderPaymentStatus+",operate="+operate);

        SystemContext.setCompanyId(companyId);
        Long userId = interfaceInvokeLogInputDTO.getUserId();
        // Both values must match exactly. Any other combination only logs the message and clears
        // the context.
        if (operate == 20 &&  orderPaymentStatus == 3) {
            // userId and orderCode are the two fields ProcessNodeContext.getTriggerKey joins for
            // this trigger type. For example, user 7 and order "B2" give the key "7,B2," followed
            // by the type.
            TriggerContent content = new TriggerContent();
            content.setUserId(userId);
            content.setOrderCode(orderCode);
            content.setCompanyId(companyId);
            mktTaskProcessController.processAllEffectiveMktTask(MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER, content);
        }
        // Clears the company ID set above once handling finishes normally.
        SystemContext.clean();
    }
}
