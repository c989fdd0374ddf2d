/*
 * Holds one set of voice-effect settings: a float pitch factor plus echo, reverb and volume values
 * kept as strings. One constructor picks a fixed preset by type number from 1 to 5. The other
 * builds a custom set from five caller values and fills the rest with fixed defaults. Fields a
 * preset does not set stay null, so readers must handle null per field.
 */
package com.lansalia.huisheng.produce.bean;

public class EffectParms {
    /**
     * Defaults to 1.0f, which is kept for unknown preset types.
     */
    private float pitch = 1.0f;
    /**
     * Both constructors store it with a "dB" suffix; type 1 is the only preset that sets it.
     */
    private String volVaule;
    private String echoInputVolume;
    private String echoOutputVolume;
    private String echoDelay;
    private String echoAttenuation;
    private String reverbReverbrance;
    private String reverbHfDamping;
    private String reverbRoomScale;
    private String reverbStereoDepth;
    private String reverbPreDelay;
    private String reverbWetGain;

    /**
     * Presets 1, 2 and 4 set only the six reverb values and pitch (plus volume for type 1);
     * presets 3 and 5 also set the four echo values.
     */
    public EffectParms(int type) {
        switch (type){
            case 1:
                setReverbReverbrance("80");
                setReverbHfDamping("50");
                setReverbRoomScale("80");
                setReverbStereoDepth("96");
                setReverbPreDelay("30");
                setReverbWetGain("36");
                setVolVaule("10dB");
                setPitch(1.0f);
                return;
            case 2:
                // Type 2 differs from type 1 in reverberance 800, HF damping 100 and pitch 0.89,
                // and it sets no volume.
                setReverbReverbrance("800");
                setReverbHfDamping("100");
                setReverbRoomScale("80");
                setReverbStereoDepth("96");
                setReverbPreDelay("30");
                setReverbWetGain("36");
                setPitch(0.89f);
                return;
            case 3:
                setEchoInputVolume("1.0");
                setEchoOutputVolume("1.2");
                setEchoDelay("180");
                setEchoAttenuation("0.5");
                setReverbReverbrance("500");
                setReverbHfDamping("50");
                setReverbRoomScale("800");
                setReverbStereoDepth("96");
                setReverbPreDelay("30");
                setReverbWetGain("56");
                setPitch(1f);
                return;
            case 4:
                setReverbReverbrance("80");
                setReverbHfDamping("50");
                setReverbRoomScale("80");
                setReverbStereoDepth("96");
                setReverbPreDelay("30");
                setReverbWetGain("36");
                // Type 4 repeats type 1's reverb values with a pitch of 1.45 and no volume.
                setPitch(1.45f);
                return;
            case 5:
                setEchoInputVolume("1.0");
                setEchoOutputVolume("1.2");
                setEchoDelay("10");
                setEchoAttenuation("0.5");
                setReverbReverbrance("80");
                setReverbHfDamping("50");
                setReverbRoomScale("90");
                setReverbStereoDepth("100");
                setReverbPreDelay("25");
                setReverbWetGain("46");
                setPitch(.95f);
                return;
                // Any other type, including 0 or a negative number, returns with every string
                // field null and pitch at 1.0.
                default:
                    return;
        }
    }

    public EffectParms(String echoOutputVolume, String reverbReverbrance, String reverbRoomScale, String volVaule, float pitch) {
        // These direct assignments are repeated through the setters below, so the setter values
        // are what remain.
        this.echoOutputVolume = echoOutputVolume;
        this.reverbReverbrance = reverbReverbrance;
        this.reverbRoomScale = reverbRoomScale;
        this.volVaule = volVaule;
        this.pitch = pitch;
        // Echo input volume, delay, attenuation, HF damping, stereo depth, pre-delay and wet gain
        // are fixed here; only echo output volume, reverberance, room scale, volume and pitch come
        // from the caller.
        setEchoInputVolume("0.8");
        setEchoOutputVolume(echoOutputVolume);
        setEchoDelay("200");
        setEchoAttenuation("0.5");
        setReverbReverbrance(reverbReverbrance);
        setReverbHfDamping("50");
        setReverbRoomScale(reverbRoomScale);
        setReverbStereoDepth("96");
        setReverbPreDelay("30");
        setReverbWetGain("36");
        // The caller passes a bare number and "dB" is appended, so "6" becomes "6dB"; a null
        // argument gives "nulldB".
        setVolVaule(volVaule + "dB");
        setPitch(pitch);
    }

    public String getEchoInputVolume() {
        return echoInputVolume;
    }

    public void setEchoInputVolume(String echoInputVolume) {
        this.echoInputVolume = echoInputVolume;
    }

    public String getEchoOutputVolume() {
        return echoOutputVolume;
    }

    public void setEchoOutputVolume(String echoOutputVolume) {
        this.echoOutputVolume = echoOutputVolume;
    }

    public String getEchoDelay() {
        return echoDelay;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }

    public String getEchoAttenuation() {
        return echoAttenuation;
    }

    public void setEchoAttenuation(String echoAttenuation) {
        this.echoAttenuation = echoAttenuation;
    }

    public String getReverbReverbrance() {
        return reverbReverbrance;
    }

    public void setReverbReverbrance(String reverbReverbrance) {
        this.reverbReverbrance = reverbReverbrance;
    }

    public String getReverbHfDamping() {
        return reverbHfDamping;
    }

    public void setReverbHfDamping(String reverbHfDamping) {
        this.reverbHfDamping = reverbHfDamping;
    }

    public String getReverbRoomScale() {
        return reverbRoomScale;
    }

    public void setReverbRoomScale(String reverbRoomScale) {
        this.reverbRoomScale = reverbRoomScale;
    }

    public String getReverbStereoDepth() {
        return reverbStereoDepth;
    }

    public void setReverbStereoDepth(String reverbStereoDepth) {
        this.reverbStereoDepth = reverbStereoDepth;
    }

    public String getReverbPreDelay() {
        return reverbPreDelay;
    }

    public void setReverbPreDelay(String reverbPreDelay) {
        this.reverbPreDelay = reverbPreDelay;
    }

    public String getReverbWetGain() {
        return reverbWetGain;
    }

    public void setReverbWetGain(String reverbWetGain) {
        this.reverbWetGain = reverbWetGain;
    }

    public float getPitch() {
        return this.pitch;
    }

    /**
     * There is no range check, so any float, including zero or a negative value, is stored as
     * given.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public String getVolVaule() {
        return this.volVaule;
    }

    public void setVolVaule(String volVaule) {
        this.volVaule = volVaule;
    }
}
