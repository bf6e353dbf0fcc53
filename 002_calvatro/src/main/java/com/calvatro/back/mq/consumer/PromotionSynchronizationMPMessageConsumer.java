/*
 * Consumes search promotion update messages. When a message is keyed by merchant product ID, it
 * resynchronises promotion scope records for those products. Spring's afterPropertiesSet calls
 * init, which starts a client-acknowledge local consumer with ten threads and binds handleMessage.
 * Each message sets the company ID on SystemContext, the context is cleared in finally, and any
 * failure is logged and swallowed.
 */
package com.calvatro.back.mq.consumer;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordLoadAllManage;
import com.calvatro.basics.common.model.facade.search.model.UpdateMessage;
import com.calvatro.basics.common.model.facade.search.model.UpdateType;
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

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

/**
 * @ClassName PromotionSynchronizationMPMessageConsumer
 * @Description: 促销商品同步mq消费端
 */
@Service("promotionSynchronizationMPMqConsume")
public class PromotionSynchronizationMPMessageConsumer implements InitializingBean {
    @Resource(name="promotionScopeRecordLoadAllManage")
    private PromotionScopeRecordLoadAllManage promotionScopeRecordLoadAllManage;


    /**
     * 初始化促销商品更新消费端
     */
    private void init() {
        LogUtils.getLogger(this.getClass()).info("开始初始化自动审核通过的全场参与促销商品消费端调用日志消费端...");
        ConsumerFactory consumerFactory = ConsumerFactoryImpl.getInstance();
        ConsumerConfig config = new ConsumerConfig();
        config.setConsumerType(ConsumerType.CLIENT_ACKNOWLEDGE);
        config.setThreadPoolSize(10);
        Destination dest = Destination.topic("search_promotion_update");
        Consumer consumer = consumerFactory.createLocalConsumer(dest, "promotion_consume", config);
        consumer.setListener(this::handleMessage);
        consumer.start();
        LogUtils.getLogger(this.getClass()).info("初始化自动审核通过的全场参与促销商品消费端【成功】");
    }

    @Override
    public void afterPropertiesSet() {
        init();
    }

    /**
     * 处理商品更新消息，按商家商品ID同步促销商品
     */
    private void handleMessage(Message msg) {
        LogUtils.getLogger(this.getClass()).info("接收消息。。。");

        UpdateMessage updateMessage = (UpdateMessage) msg.transferContentToBean(UpdateMessage.class);
        List<Long> mpIds = updateMessage.getIds();
        // UpdateType is only compared through its string form below.
        UpdateType updateType = updateMessage.getUpdateType();
        Long companyId = updateMessage.getCompanyId();

        SystemContext.setCompanyId(companyId);

        try {
            // Only an update type whose toString is exactly "merchant_product_id" triggers the
            // sync with mpIds. Any other type does nothing beyond setting and clearing the
            // context.
            if ("merchant_product_id".equals(updateType.toString())){
                promotionScopeRecordLoadAllManage.synchronizationMerchantProductWithTx(mpIds);
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("消费接口调用商品上架消息出错", e);
            // The handler returns normally after a failure, unlike the group-buy consumer, which
            // rethrows. The finally block still runs and cleans SystemContext before the return
            // completes.
            return;
        }finally {
            SystemContext.clean();
        }

    }
}
