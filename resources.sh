#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to <target>/aar, puts their
# classes on the class path (<target>/classes), and compiles the app's, Capacitor's and the AARs'
# resources with Debian's aapt v1 into <target>/app.ap_, which Robolectric reads, and R.java files.
# Usage: resources.sh <target dir> <Capacitor's src/main>
set -euo pipefail
target=$1
capacitor=$2
project=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
rm -rf "$target/aar-unpacked" "$target/assets" "$gen"
mkdir -p "$target/classes" "$target/assets" "$gen"

res_dirs=(-S "$project/src/main/res" -S "$capacitor/res")
packages=com.getcapacitor.android
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 doesn't know <id name="..."/>.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

cp -r "$capacitor/assets/." "$project/src/main/assets/." "$target/assets/"
aapt package -f -m -J "$gen" -M "$project/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
    --auto-add-overlay --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$target/assets" -F "$target/app.ap_"
# The committed R.java files stay; res/values/public.xml pins the ids they give.
rm "$gen/de/daltefen/shop/R.java" "$gen/androidx/coordinatorlayout/R.java"
