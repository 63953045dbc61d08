#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aar libraries into the class folders,
# makes R and the resources apk with aapt, and writes Robolectric's view of the app.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/unpacked
res=(-S src/main/res)
for kind in aars test-aars; do
    dest=$t/classes
    [ $kind = test-aars ] && dest=$t/test-classes
    for aar in $t/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d $dest
        done
        [ $kind = aars ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:me.grantland.widget
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.welbevio.dpmygezpzo
END
