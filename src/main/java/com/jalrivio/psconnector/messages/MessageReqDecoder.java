/*
 * Turns a received TLV container into a request message object by reading its operation tag and
 * handing the same container to the matching request class's static decode. The operation string
 * is read once here through a TLVDataContainer wrapper, and each request class builds its own
 * wrapper over the same container to read its fields. Every failure path ends in a null return
 * after a log line: a null operation, an operation with no case, or a MessageDecodeException from
 * a request decoder. Callers must therefore check for null.
 */
package com.jalrivio.psconnector.messages;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psconnector.messages.request.Balance;
import com.jalrivio.psconnector.messages.request.CardVerification;
import com.jalrivio.psconnector.messages.request.Completion;
import com.jalrivio.psconnector.messages.request.GetRecord;
import com.jalrivio.psconnector.messages.request.Info;
import com.jalrivio.psconnector.messages.request.Logon;
import com.jalrivio.psconnector.messages.request.MenuNavigator;
import com.jalrivio.psconnector.messages.request.Ping;
import com.jalrivio.psconnector.messages.request.Preauth;
import com.jalrivio.psconnector.messages.request.PreauthVoid;
import com.jalrivio.psconnector.messages.request.Refund;
import com.jalrivio.psconnector.messages.request.Report;
import com.jalrivio.psconnector.messages.request.Sale;
import com.jalrivio.psconnector.messages.request.SaleCashback;
import com.jalrivio.psconnector.messages.request.Settle;
import com.jalrivio.psconnector.messages.request.Test;
import com.jalrivio.psconnector.messages.request.Update;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MessageReqDecoder {

    private static final Logger log = LoggerFactory.getLogger(MessageReqDecoder.class);

    public static Message decode(final TLVContainer container) {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        // This yields null when there is no operation value, and the null test below is required
        // because switching on a null String throws NullPointerException.
        final String operation = tlvDataContainer.getString(EcrConstants.TAG_OPERATION);

        try {
            if (operation != null) {
                // String switch labels must be compile-time constants, so every TRX_ value in
                // EcrConstants has to stay a constant String, and two equal values would fail to
                // compile as duplicate labels.
                switch (operation) {
                    case EcrConstants.TRX_SALE:
                        return Sale.decode(container);

                    case EcrConstants.TRX_SALE_CASH:
                        return SaleCashback.decode(container);

                    case EcrConstants.TRX_REFUND:
                        return Refund.decode(container);

                    // The request Void class is written fully qualified because the simple name
                    // Void would resolve to java.lang.Void, which every Java file imports
                    // implicitly.
                    case EcrConstants.TRX_VOID:
                        return com.jalrivio.psconnector.messages.request.Void.decode(container);

                    case EcrConstants.TRX_SETTLE:
                        return Settle.decode(container);

                    case EcrConstants.TRX_INFO:
                        return Info.decode(container);

                    case EcrConstants.TRX_GET_RECORD:
                        return GetRecord.decode(container);

                    case EcrConstants.TRX_REPORT:
                        return Report.decode(container);

                    case EcrConstants.TRX_TEST:
                        return Test.decode(container);

                    case EcrConstants.TRX_PING:
                        return Ping.decode(container);

                    case EcrConstants.TRX_BALANCE:
                        return Balance.decode(container);

                    case EcrConstants.TRX_PREAUTH:
                        return Preauth.decode(container);

                    case EcrConstants.TRX_COMPLETION:
                        return Completion.decode(container);

                    case EcrConstants.TRX_PREAUTH_VOID:
                        return PreauthVoid.decode(container);

                    case EcrConstants.TRX_CARD_VERIFICATION:
                        return CardVerification.decode(container);

                    case EcrConstants.TRX_LOGON:
                        return Logon.decode(container);

                    case EcrConstants.TRX_UPDATE:
                        return Update.decode(container);

                    case EcrConstants.TRX_MENU_NAVIGATOR:
                        return MenuNavigator.decode(container);

                    // An operation value with no case is logged with its text and mapped to null,
                    // the same result as the other failure paths.
                    default:
                        log.info("Unknown operation: {}", operation);
                        return null;
                }
            } else {
                log.info("Unknown message");
            }
        } catch (MessageDecodeException mue) {
            log.warn("Invalid parameters of message");
        }

        return null;
    }

}
