#!/usr/bin/env bash
# Unpacks each AAR in $1 into $2/<name>/ and gathers its classes.jar and libs/*.jar into $3.
set -euo pipefail
from=$1 to=$2 classes=$3
mkdir -p "$to" "$classes"
for aar in "$from"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$to/$name"
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && jar xf "$j")
        done
    fi
done
rm -rf "$classes/META-INF"
