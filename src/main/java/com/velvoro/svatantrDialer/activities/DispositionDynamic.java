package com.velvoro.svatantrDialer.activities;

import com.velvoro.svatantrDialer.common.Common;
import com.velvoro.svatantrDialer.data.Dispo;

import java.util.List;

/**
 * Disposition with the server's dispositions of the campaign.
 */
public class DispositionDynamic extends Disposition {
    @Override
    protected List<Dispo> getDispos(boolean connected) {
        return connected ? Common.cdispo : Common.ncdispo;
    }
}
