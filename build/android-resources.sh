#!/usr/bin/env bash
# Unzips each AAR that Maven copied, puts their classes in one folder (javac's
# -Xbootclasspath/a and surefire's class path), and compiles the app's resources and the
# AARs' with Debian's aapt into R (app and library packages) and the resource apk.
set -euo pipefail
aar_dir=$1 classes=$2 r_dir=$3 res_apk=$4 framework=$5
rm -rf "$aar_dir/unpacked" "$classes" "$r_dir"
mkdir -p "$aar_dir/unpacked" "$classes" "$r_dir"
res_args=() packages=()
for aar in "$aar_dir"/files/*.aar; do
    dir="$aar_dir/unpacked/$(basename "$aar" .aar)"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets -J "$r_dir" -F "$res_apk" \
    --extra-packages "$extra"
