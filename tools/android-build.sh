#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test ones into target/test-classes),
# runs Debian's aapt once for every R class and the resource apk, and writes Robolectric's test config.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt $T/aars
rm -rf $T/aars/*
pkgs=()
resdirs=()
for kind in aar-files aar-files-test; do
    dest=$T/classes; [ $kind = aar-files-test ] && dest=$T/test-classes
    [ -d $T/$kind ] || continue
    for aar in $(find $T/$kind -name '*.aar' | sort); do
        name=$(basename "$aar" .aar)
        # test scope lists the main AARs again: take only the test-only ones there
        [ $kind = aar-files-test ] && [ -n "$(find $T/aar-files -name "$name.aar")" ] && continue
        dir=$T/aars/$name
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $dest
        done
        if [ $kind = aar-files ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && pkgs+=("$pkg")
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
        fi
    done
done
[ -d stubs/res ] && resdirs+=(-S stubs/res) && pkgs+=(com.google.android.exoplayer2.ui)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" --custom-package com.evlerio.elffpluss --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evlerio.elffpluss
PROPS
