/*
 * Runnable that ServerCommandConsumer starts on a new thread after SMS are transferred; it gets
 * the SMS provider for the consumer's context and has it update the time of every SMS thread.
 */
package com.tencent.transfer.services.transfer.command;

import com.tencent.transfer.services.dataprovider.access.DataProviderFactory;
import com.tencent.transfer.services.dataprovider.access.DataType;
import com.tencent.transfer.services.dataprovider.access.IDataProvider;
import com.tencent.transfer.services.dataprovider.access.ThreadTimeUpdater;

/**
 * 同步短信时，异步更新联系人短信会话时间.
 * 
 */
class SmsThreadTimeUpdater implements Runnable {
    /**
     * 命令消费者.
     */
    final ServerCommandConsumer consumer;

    /**
     * 构造函数.
     * 
     * @param consumer
     *            命令消费者
     */
    SmsThreadTimeUpdater(ServerCommandConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        IDataProvider provider = DataProviderFactory.createProvider(
                DataType.DATA_SMS, consumer.context);
        // Does nothing when no SMS provider is created; otherwise the provider must also implement
        // ThreadTimeUpdater for the cast to succeed.
        if (null != provider) {
            ((ThreadTimeUpdater) provider).updateAllThreadTime();
        }
    }
}
