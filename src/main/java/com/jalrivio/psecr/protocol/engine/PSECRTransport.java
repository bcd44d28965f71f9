/*
 * Defines the transport contract that the protocol engine uses. It covers opening and closing a
 * link, sending data to a numbered pipe and delivering received data through a
 * `TransportCallback`. A send that expects no response does nothing unless an implementation
 * overrides it.
 */
package com.jalrivio.psecr.protocol.engine;

import com.jalrivio.psecr.exceptions.PSECRException;

/* 通讯方式的抽象接口*/
public interface PSECRTransport {
    interface TransportCallback {
        void onReceived(byte[] data, int pipeId);
    }

    //设置聚合同传输进行通信的回调
    void setTransportCallback(TransportCallback callback);

    //是否处于连接状态
    boolean isConnected();

    //打开连接
    void open() throws PSECRException;

    //关闭通讯
    void close();

    //主动删除通讯流话
    void removeLocalSession(int pipeId);

    //发送至某一通道，要求有响应
    int send(byte[] dataToSend, int pipeId) throws PSECRException;

    //发送至某一通道，无需响应。默认实现不做任何事。
    default void sendWithoutAndNotExpectResponse(byte[] dataToSend, int pipeId) throws PSECRException {
    }
}
