/*
 * Subscribes to the product sale-status topic and applies each message's product IDs and sale flag
 * to group-buy themes through PatchGrouponWriteManage. Spring calls afterPropertiesSet once
 * injection is done. That call runs init, which creates and starts a client-acknowledge local
 * consumer with handleMessage as its listener. For each message, handleMessage sets the company ID
 * on SystemContext, performs the write, and clears the context in finally.
 */
package com.calvatro.back.mq.consumer;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.common.model.facade.search.model.UpdateMessagePromotion;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName GrouponProductSaleStatusConsumer
 */
@Service("GrouponProductSaleStatusConsumer")
public class GrouponProductSaleStatusConsumer implements InitializingBean {

    @Autowired
    private PatchGrouponWriteManage patchGrouponWriteManage;


    private void init() {
        LogUtils.getLogger(this.getClass()).info("促销端准备初始化商品上下架状态消费端...");
        ConsumerFactory consumerFactory = ConsumerFactoryImpl.getInstance();
        ConsumerConfig config = new ConsumerConfig();
        config.setConsumerType(ConsumerType.CLIENT_ACKNOWLEDGE);
        // The pool holds ten threads, so handleMessage may run for several messages at once.
        config.setThreadPoolSize(10);

        Destination dest = Destination.topic("store_state_product_sale");
        Consumer consumer = consumerFactory.createLocalConsumer(dest, "groupon_product_sale_status", config);
        consumer.setListener(this::handleMessage);
        consumer.start();
        LogUtils.getLogger(this.getClass()).info("促销端准备初始化商品上下架状态消费端成功...");

    }

    @Override
    public void afterPropertiesSet() {
        // init runs only after injection, so patchGrouponWriteManage is available when the first
        // message is handled.
        init();
    }


    private void handleMessage(Message msg) {
        LogUtils.getLogger(this.getClass()).info("拼团活动接收了商品上下架的消息");

        UpdateMessagePromotion updateMessage = (UpdateMessagePromotion) msg.transferContentToBean(UpdateMessagePromotion.class);

        LogUtils.getLogger(this.getClass()).info("拼团活动接收了商品上下架的消息" + updateMessage.getIds() + ":" + updateMessage.getCanSale());
        List<Long> mpIds = updateMessage.getIds();
        Long companyId = updateMessage.getCompanyId();

        // The company ID goes into SystemContext before the write so the manager runs under that
        // company. The finally block clears it whether the update succeeds or throws.
        SystemContext.setCompanyId(companyId);

        try {
            patchGrouponWriteManage.updatePatchGrouponThemeMpSaleStatusWithTx(mpIds, updateMessage.getCanSale());
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("消费接口调用商品上下架消息出错", e);
            // The failure is logged, then rethrown as a business exception with code "057030" that
            // wraps the cause. The error therefore leaves the listener instead of being swallowed.
            throw OdyExceptionFactory.businessException("057030",e);
        }finally {
            SystemContext.clean();
        }

    }

}
