#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (listed in target/aars.txt) and runs Debian's aapt over the
# app's resources and theirs: makes the R classes (target/generated-sources/r) and the resource
# apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aars"
classes="$target/classes"
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$classes" "$target/generated-sources/r"

res_args=()
packages=()
n=0
IFS=: read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir="$aars/$n"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes" || true
    fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" || true; }
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
done
# META-INF of the unpacked jars would confuse nothing, but keeps signatures out of the class path.
rm -rf "$classes/META-INF"

packages+=(com.tortevio.aquarius)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
