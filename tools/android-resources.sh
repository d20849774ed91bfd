#!/bin/bash
# Unpacks the Android library AARs that Maven copied into target/, puts their classes beside the
# app's, and runs Debian's aapt once: it makes R for the app and for every library package, and the
# resource APK that Robolectric loads.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
res_args=(-S "$base/src/main/res")
packages=()

unpack() { # $1: folder of AARs, $2: folder to unpack them in, $3: classes folder
    mkdir -p "$3"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$2/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$3"
        if [ "$2" = "$target/aar" ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

unpack "$target/aars" "$target/aar" "$target/classes"
unpack "$target/test-aars" "$target/test-aar" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
