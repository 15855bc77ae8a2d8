#!/usr/bin/env bash
# Makes R.java for the app and for every unpacked AAR that has resources, and the resource
# package that Robolectric loads. Usage: aapt.sh BASEDIR AAR_DIR R_DIR OUT_APK
# The androidx AARs (Glide's) redefine some support-library attributes in other formats, so their
# resources stay out; their R classes are made from the same table, so that a name both define
# (such as appcompat's abc_vector_test) has the id that the resource package holds.
set -euo pipefail
base=$1; aars=$2; rdir=$3; apk=$4
fw=/usr/share/android-framework-res/framework-res.apk
run() { # run MANIFEST EXTRA_PACKAGE... -- RES_DIR... [-- aapt args]
    local manifest=$1; shift
    local pkgs=() res=()
    while [ "$1" != -- ]; do pkgs+=("$1"); shift; done; shift
    for dir in "$@"; do
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
    local extra; extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay -M "$manifest" ${extra_res:-} "${res[@]}" -I "$fw" \
        -J "$rdir" ${out_apk:+-F "$out_apk"} --extra-packages "$extra"
}
support=(); androidx=()
for dir in "$aars"/*/; do
    dir=${dir%/}
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    case $(basename "$dir") in
        androidx.test.*) ;;
        androidx.*) androidx+=("$dir") ;;
        *) support+=("$dir") ;;
    esac
done
androidx_pkgs=()
for dir in "${androidx[@]}"; do
    androidx_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra_res="-S $base/src/main/res" out_apk=$apk run "$base/src/main/AndroidManifest.xml" cn.calsaza.uikit "${androidx_pkgs[@]}" -- "${support[@]}"
