/*
 * Sends the third step of a house form as "sendStep3": one house id plus one value for each bed
 * kind, from the double beds through sofa, children's and baby beds, tatami, round, air and kang
 * beds. thirdStepInfo must be assigned before the parameters are built, and the reply yields a
 * null result.
 */
package com.talmetro.jujiayou.core.http.requester.house;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.http.AutoSignRequesterEx;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.ThirdStepInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendThirdStepRequester extends AutoSignRequesterEx<Void> {

    /**
     * Source of every parameter; if it is null when the parameters are filled, onPutParams throws
     * NullPointerException.
     */
    public ThirdStepInfo thirdStepInfo;

    public SendThirdStepRequester(OnResultListener<Void> resultListener) {
        super(resultListener);
    }

    @NonNull
    @Override
    protected String onGetFunction() {
        return "sendStep3";
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("house_id", thirdStepInfo.getId());
        // The three double-bed keys are separate parameters, each filled from its own getter, and
        // all fourteen keys are put into the map on every request.
        params.put("bed_double", thirdStepInfo.getBedDouble());
        params.put("bed_double1", thirdStepInfo.getBedDouble1());
        params.put("bed_double2", thirdStepInfo.getBedDouble2());
        params.put("bed_single", thirdStepInfo.getBedSingle());
        params.put("bed_deck", thirdStepInfo.getBedDeck());
        params.put("bed_onesofa", thirdStepInfo.getBedOneSofa());
        params.put("bed_twosofa", thirdStepInfo.getBedTwoSofa());
        params.put("bed_childen", thirdStepInfo.getBedChilden());
        params.put("bed_baby", thirdStepInfo.getBedBaby());
        params.put("tatami", thirdStepInfo.getTatami());
        params.put("bed_round", thirdStepInfo.getBedRound());
        params.put("bed_air", thirdStepInfo.getBedAir());
        params.put("bed_kang", thirdStepInfo.getBedKang());
    }

    @Override
    protected Void onDumpData(JSONObject json) throws JSONException {
        return null;
    }
}
