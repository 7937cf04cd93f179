#!/usr/bin/env bash
# The Android steps of the Maven build (generate-sources), run by exec-maven-plugin:
# unpacks the libraries' AARs (classes to the class path, res collected), merges all res with the
# app's through Debian's aapt into <build>/android/resources.ap_ and generates R for the app and each
# library package, writes Robolectric's test_config.properties, and builds the app's own native-lib.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
T=${1:-$root/target}
A=$T/android
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/native" "$A/aar"

# unpack <aar list file> <classes dir>: prints each AAR's unpacked folder
unpack() {
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        out="$A/aar/$(basename "$aar" .aar)"
        if [ ! -f "$out/.done" ]; then
            rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
            if [ -d "$out/res" ]; then
                # Debian's aapt (API 29) rejects some newer res syntax; rewrite the unpacked copy.
                find "$out/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
                    's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
                     s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
                     s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g' {} +
                find "$out/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
            fi
            touch "$out/.done"
        fi
        if [ ! -f "$2/.aar-$(basename "$out")" ]; then
            for jar in "$out/classes.jar" "$out"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
            done
            touch "$2/.aar-$(basename "$out")"
        fi
        echo "$out"
    done
}

main_aars=$(unpack "$A/aars-main.txt" "$T/classes")
# Test-only AARs (those Robolectric brings) go to the test class path.
tr ':' '\n' < "$A/aars-test.txt" | grep -vxF -f <(tr ':' '\n' < "$A/aars-main.txt") | paste -sd: > "$A/aars-test-only.txt" || true
unpack "$A/aars-test-only.txt" "$T/test-classes" > /dev/null

res=(-S src/main/res)
packages=()
for out in $main_aars; do
    [ -d "$out/res" ] && res+=(-S "$out/res")
    if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$A/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$A/resources.ap_
android_custom_package=com.bramerel.animation.videomaker
EOF

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    src/main/cpp/native-lib.c -o "$T/native/libnative-lib.so"
