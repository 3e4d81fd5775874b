#!/usr/bin/env bash
# Makes R.java (the app's and each library's that reads its own R) and the resource package
# from src/main/res, the manifest and the unpacked AARs' res/, with Debian's aapt, and writes
# the test_config.properties through which Robolectric finds the manifest and the resources.
# Arguments: project root, unpacked AARs folder, generated sources folder, build folder,
# test classes folder.
set -euo pipefail
root=$1 aars=$2 gen=$3 out=$4 testclasses=$5
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2
    exit 1
fi
args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$gen" "$out"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$gen" -F "$out/resources.ap_"
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=io.ixdenor.pos.cashier
PROPS
