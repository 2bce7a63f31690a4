/*
 * Gives every LogPush implementation one shared tag API. Each public setter is final and ends in
 * setTag(String, String) or setTag(String, Date). Those check the name, and string values, through
 * TagValidator before calling the abstract setVerifiedTag hooks. deleteTag checks its name the
 * same way before calling deleteVerifiedTag. Subclasses therefore store or forward only checked
 * input, and each supplies its own flush.
 */
package net.nortavan.logpush;

import android.os.Build;

import java.util.Date;

import lombok.NonNull;

abstract class LogPushBase implements LogPush {
    @Override
    public final LogPush setTag(@NonNull String name, @NonNull String value)  {
        final String verifiedName = TagValidator.validateName(name).getStringOrThrowException();
        final String verifiedValue = TagValidator.validateValue(value).getStringOrThrowException();
        return setVerifiedTag(verifiedName, verifiedValue);
    }

    @Override
    public final LogPush setTag(@NonNull String name, @NonNull Date value) {
        final String verifiedName = TagValidator.validateName(name).getStringOrThrowException();
        // Date values skip value validation; only the name is checked.
        return setVerifiedTag(verifiedName, value);
    }

    protected abstract LogPush setVerifiedTag(String name, String value);

    protected abstract LogPush setVerifiedTag(String name, Date value);

    @Override
    public final LogPush setTag(final String name) {
        // A tag that only marks presence is stored with an empty-string value, which still passes
        // through value validation.
        return setTag(name, "");
    }

    @Override
    public final LogPush setTag(final String name, final long value) {
        // Numbers are turned into text first, e.g. 42 becomes "42" and 1.5 becomes "1.5", and then
        // validated as strings.
        return setTag(name, Long.toString(value));
    }

    @Override
    public final LogPush setTag(final String name, final double value) {
        return setTag(name, Double.toString(value));
    }

    @Override
    public final LogPush setTagWithCurrentTime(final String name) {
        return setTag(name, new Date());
    }

    @Override
    public final LogPush setDeviceTags() {
        // Each device tag goes through the public setTag, so Lombok's null check rejects a null
        // value from any of these sources. The forwarder each call may return is ignored, and this
        // is returned.
        setTagWithCurrentTime("latest_launch_time");
        setTag("OS", "Android");
        setTag("OS_version", Build.VERSION.RELEASE);
        setTag("language", DeviceInfo.getOsLanguage());
        setTag("timezone", DeviceInfo.getOsTimeZone());
        setTag("device_name", DeviceInfo.getDeviceName());
        return this;
    }

    @Override
    public final LogPush deleteTag(@NonNull String name) {
        final String verifiedName = TagValidator.validateName(name).getStringOrThrowException();
        return deleteVerifiedTag(verifiedName);
    }

    protected abstract LogPush deleteVerifiedTag(String name);

    @Override
    public abstract LogPush flush();
}
