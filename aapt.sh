#!/usr/bin/env bash
# Resource step of the build (pom.xml runs it in generate-sources, after maven copied the AARs to
# target/aar): puts each AAR's classes.jar and libs/*.jar onto the class path (target/classes),
# compiles src/main/res with the AARs' res/ into R for the app, br.com.syrotix.genericmodel and the
# AARs' own packages, and writes the resource package and its test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
fw=$1
t=$PWD/target
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/generated-test-resources/robolectric/com/android/tools"
res=()
pkgs=(br.com.syrotix.genericmodel)
for a in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$fw" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=br.com.syrotix.gourmet
PROPS
