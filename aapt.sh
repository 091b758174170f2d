#!/bin/bash
# Unpacks every AAR (its classes go into the classes directory, so that they are on the compile and
# test classpath), then runs Debian's aapt over the app's resources and every AAR's res/: writes R.java
# (constant ids, one R per library package) and the resources apk that Robolectric loads.
# Usage: aapt.sh <aar-dir> <target-dir> <framework-res.apk> <classes-dir>
set -e
aars=$1; target=$2; framework=$3; classes=$4
args=(); packages=()
mkdir -p "$classes" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' > /dev/null
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I "$framework" -A src/main/assets -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
