#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources: unpacks the AARs that Maven resolved
# (their classes into target/classes, test-only ones into target/test-classes), links the app's and
# the libraries' resources with Debian's aapt (R.java and target/resources.ap_) and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
unpack() { # aar file, folder for its classes
    local dir
    dir=$aars/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
}

IFS=: read -r -a main_aars < "$target/aars-main.txt" || true
IFS=: read -r -a test_aars < "$target/aars-test.txt" || true
for aar in "${main_aars[@]}"; do
    unpack "$aar" "$target/classes"
    dir=$aars/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        # aapt 1 takes ids only as <item type="id" .../>.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "${test_aars[@]}"; do
    case ":$(cat "$target/aars-main.txt"):" in
        *":$aar:"*) ;;
        *) unpack "$aar" "$target/test-classes" ;;
    esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zaltalor.beautycalculator
PROPS
