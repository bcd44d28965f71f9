/*
 * A menu navigation request holding an item number plus the BaseRequest CRN and custom TLV. The
 * item number travels under TAG_CODE, the same tag Info and Report use for their code.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class MenuNavigator extends BaseRequest implements Message {

    private final int itemMenu;

    public MenuNavigator(int itemMenu, long crn) {
        super(crn, null);

        this.itemMenu = itemMenu;
    }

    public MenuNavigator(int itemMenu, long crn, final byte[] customTlv) {
        super(crn, customTlv);

        this.itemMenu = itemMenu;
    }

    public static MenuNavigator decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        // The item number is read from TAG_CODE, so a change to the tag used in encode must be
        // matched here.
        final Integer itemMenu = tlvDataContainer.getInt(EcrConstants.TAG_CODE);
        final Long crn = tlvDataContainer.getLong(EcrConstants.TAG_CRN);
        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // Both the item number and the CRN are required, and a missing one throws before either
        // boxed value is unboxed.
        if (itemMenu == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new MenuNavigator(itemMenu, crn, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_MENU_NAVIGATOR);
        // The code is written before the shared CRN fields, unlike the other requests. decode
        // reads each field by tag, so this order does not affect decoding.
        output.add(EcrConstants.TAG_CODE, this.itemMenu);

        encodeRequestFields(output);

        return output.getContainer();
    }
}
