/*
 * Mirrors the request decoder for replies: it reads the operation tag from a TLV container and
 * delegates the whole container to the matching response class's static decode. A null operation,
 * an unlisted operation, and a MessageDecodeException all end in a logged null return, so callers
 * cannot tell these cases apart from the result alone. The switch labels reuse the request-side
 * TRX_ constants, so a request and its reply carry the same operation value.
 */
package com.jalrivio.psconnector.messages;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psconnector.messages.response.BalanceRsp;
import com.jalrivio.psconnector.messages.response.CardVerificationRsp;
import com.jalrivio.psconnector.messages.response.CompletionRsp;
import com.jalrivio.psconnector.messages.response.GetRecordRsp;
import com.jalrivio.psconnector.messages.response.LogonRsp;
import com.jalrivio.psconnector.messages.response.MenuNavigatorRsp;
import com.jalrivio.psconnector.messages.response.PingRsp;
import com.jalrivio.psconnector.messages.response.PreauthRsp;
import com.jalrivio.psconnector.messages.response.PreauthVoidRsp;
import com.jalrivio.psconnector.messages.response.RefundRsp;
import com.jalrivio.psconnector.messages.response.ReportRsp;
import com.jalrivio.psconnector.messages.response.SaleCashbackRsp;
import com.jalrivio.psconnector.messages.response.SaleRsp;
import com.jalrivio.psconnector.messages.response.SettleRsp;
import com.jalrivio.psconnector.messages.response.TestRsp;
import com.jalrivio.psconnector.messages.response.UpdateRsp;
import com.jalrivio.psconnector.messages.response.VoidRsp;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MessageRspDecoder {

    private static final Logger log = LoggerFactory.getLogger(MessageRspDecoder.class);

    public static Message decode(final TLVContainer container) {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        // The null check that follows matters because a String switch on null throws
        // NullPointerException instead of reaching the default branch.
        final String operation = tlvDataContainer.getString(EcrConstants.TAG_OPERATION);

        try {
            if (operation != null) {
                // The labels must stay compile-time constant Strings, and two TRX_ constants with
                // equal values would stop this from compiling.
                switch (operation) {
                    case EcrConstants.TRX_SALE:
                        return SaleRsp.decode(container);

                    case EcrConstants.TRX_SALE_CASH:
                        return SaleCashbackRsp.decode(container);

                    case EcrConstants.TRX_REFUND:
                        return RefundRsp.decode(container);

                    case EcrConstants.TRX_VOID:
                        return VoidRsp.decode(container);

                    case EcrConstants.TRX_SETTLE:
                        return SettleRsp.decode(container);

                    case EcrConstants.TRX_GET_RECORD:
                        return GetRecordRsp.decode(container);

                    case EcrConstants.TRX_REPORT:
                        return ReportRsp.decode(container);

                    case EcrConstants.TRX_PING:
                        return PingRsp.decode(container);

                    case EcrConstants.TRX_TEST:
                        return TestRsp.decode(container);

                    case EcrConstants.TRX_BALANCE:
                        return BalanceRsp.decode(container);

                    case EcrConstants.TRX_PREAUTH:
                        return PreauthRsp.decode(container);

                    case EcrConstants.TRX_COMPLETION:
                        return CompletionRsp.decode(container);

                    case EcrConstants.TRX_PREAUTH_VOID:
                        return PreauthVoidRsp.decode(container);

                    case EcrConstants.TRX_CARD_VERIFICATION:
                        return CardVerificationRsp.decode(container);

                    case EcrConstants.TRX_LOGON:
                        return LogonRsp.decode(container);

                    case EcrConstants.TRX_UPDATE:
                        return UpdateRsp.decode(container);

                    case EcrConstants.TRX_MENU_NAVIGATOR:
                        return MenuNavigatorRsp.decode(container);

                    // This switch has no TRX_INFO case, unlike the request decoder, so a container
                    // whose operation is TRX_INFO lands here and yields null.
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
